package com.lormedex.calridex.recharge;

import com.zenlemex.chatpay.common.pay.RechargeData;

import java.util.List;

/** The recharge page's data: the user's coin balance, the options, and the Tmall shop link (if any). */
public class RechargeItem {
    public String balance;
    public String tmallUrl;
    public List<RechargeData> list;
}

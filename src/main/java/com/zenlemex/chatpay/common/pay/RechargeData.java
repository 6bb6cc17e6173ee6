package com.zenlemex.chatpay.common.pay;

import android.text.TextUtils;

/**
 * One recharge option: its price in yuan (money, and rmb as shown), the coins it gives, the
 * original price when it is discounted, its row's icons, and whether its row is selected.
 */
public class RechargeData {
    public float money;
    public String rmb;
    public String coin;
    public String normalRmb;
    public String iconUrl;
    public String rightIconUrl;
    public boolean selected;

    public String getRmb() {
        return rmb;
    }

    public String getCoin() {
        return coin;
    }

    public String getNormalRmb() {
        return normalRmb;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getRightIconUrl() {
        return rightIconUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    /** The original price shows (struck through) only for a discounted option. */
    public boolean isNormalRmbShown() {
        return !TextUtils.isEmpty(normalRmb);
    }
}

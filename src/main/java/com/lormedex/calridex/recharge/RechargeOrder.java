package com.lormedex.calridex.recharge;

/** An order the server created for a recharge: the money it costs and the coins it gives once paid. */
public class RechargeOrder {
    public String orderId;
    public float money;
    public int coin;
}

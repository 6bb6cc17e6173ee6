package com.lormedex.calridex.recharge;

import lib.network.core.api.request.ApiRequest;

public class CreateOrderRequest extends ApiRequest {
    /** The option's price in yuan. */
    public float money;
}

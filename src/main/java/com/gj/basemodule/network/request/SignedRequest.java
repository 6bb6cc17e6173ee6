package com.gj.basemodule.network.request;

import lib.network.core.api.request.ApiRequest;

/** A statistics event: the encoded content, signed together with its timestamp (seconds). */
public class SignedRequest extends ApiRequest {
    public String content;
    public String sign;
    public String timestamp;
}

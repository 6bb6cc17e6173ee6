package com.gj.basemodule.network.request;

import java.io.File;

import lib.network.core.api.request.ApiRequest;

/** A user's report to the statistics server, with an optional file; sent as a multipart upload. */
public class UserInfoReportRequest extends ApiRequest {
    public File file;
    public int type;
    public String content;
    public String deviceId;
    public String userId;
}

/*
 * Sends user statistics to the statistics server on the io scheduler. reportStat and
 * reportPerformance share one fire-and-forget pipeline: skip when logged out, tag the action stat
 * or pfm, encode it to JSON, sign the JSON with the current Unix time in seconds, and post a
 * SignedRequest to statUrl(dataIndex), with results going to ReportObserver. uploadUserInfoReport
 * instead returns a cold Observable that builds a UserInfoReportRequest and uploads it only when
 * subscribed.
 */
package com.gj.basemodule.network;

import com.gj.basemodule.prefs.UserSettings;
import com.gj.basemodule.model.UserAction;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.request.SignedRequest;
import com.gj.basemodule.network.request.UserInfoReportRequest;
import com.gj.basemodule.utils.DeviceUtils;

import lib.network.core.api.ApiServiceHolder;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;

import tv.zenlemex.core.util.ActionEncoder;
import tv.zenlemex.core.util.SignUtils;

/**
 * 用户统计上报
 */
public class UserReporter {

    /**
     * 统计上报接口
     */
    public static void reportStat(UserAction action) {
        // Nothing is sent while logged out; the check runs on the caller's thread before any
        // Observable is built.
        if (UserSettings.getInstance().logged == false) {
            return;
        }

        Observable.just(action)
                .map(command -> {
                    // Sets type on the caller's own UserAction before encoding, so the same object
                    // passed to the other report method gets its type overwritten there.
                    command.type = "stat";
                    return ActionEncoder.getInstance().toJson(command);
                })
                .map(content -> {
                    // The timestamp is whole seconds: 12345678 ms becomes 12345. The same string
                    // is both signed and sent in the request.
                    String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
                    String sign = SignUtils.sign(content, timeStamp);
                    SignedRequest request = new SignedRequest();
                    request.url = ApiUrls.statUrl(ApiUrls.dataIndex);
                    request.content = content;
                    request.sign = sign;
                    request.timestamp = timeStamp;
                    return request;
                })
                .flatMap(ApiServiceHolder.getService()::post)
                .subscribeOn(Schedulers.io())
                .subscribe(new ReportObserver<>());
    }

    /**
     * 性能统计
     */
    public static void reportPerformance(UserAction action) {
        if (UserSettings.getInstance().logged == false) {
            return;
        }

        Observable.just(action)
                .map(command -> {
                    command.type = "pfm";
                    return ActionEncoder.getInstance().toJson(command);
                })
                .map(content -> {
                    String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
                    String sign = SignUtils.sign(content, timeStamp);
                    SignedRequest request = new SignedRequest();
                    request.url = ApiUrls.statUrl(ApiUrls.dataIndex);
                    request.content = content;
                    request.sign = sign;
                    request.timestamp = timeStamp;
                    return request;
                })
                .flatMap(ApiServiceHolder.getService()::post)
                .subscribeOn(Schedulers.io())
                .subscribe(new ReportObserver<>());
    }

    /**
     * 用户个人信息上报
     */
    public static Observable<String> uploadUserInfoReport(String content, String filePath, int type) {

        // fromCallable waits until subscription to build the request, so the device id and user id
        // are read then, on the io thread.
        return Observable.fromCallable(() -> {
            UserInfoReportRequest request = new UserInfoReportRequest();
            request.url = ApiUrls.statUrl(ApiUrls.reportUserInfo);
            // A null filePath leaves request.file unset.
            if (filePath != null)
                request.file = new File(filePath);
            request.type = type;
            request.content = content;
            try {
                // The device id is URL-encoded as UTF-8. If encoding throws, deviceId is left
                // unset and the request is still returned.
                request.deviceId = URLEncoder.encode(DeviceUtils.getDeviceId(), "UTF-8");
            } catch (Exception ignored) {

            }
            request.userId = UserInfoConfig.getInstance().id;
            return request;
        })
                .flatMap(ApiServiceHolder.getService()::upload)
                .subscribeOn(Schedulers.io());
    }

}

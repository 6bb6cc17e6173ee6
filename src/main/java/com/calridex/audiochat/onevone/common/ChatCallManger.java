package com.calridex.audiochat.onevone.common;

import android.content.Context;
import android.content.Intent;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.event.OnAcceptCallEvent;
import com.calridex.audiochat.onevone.models.OnCallResumeResult;
import com.calridex.audiochat.onevone.service.CallService;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserSettings;
import com.gj.basemodule.websocket.service.GPushManager;
import com.lormedex.calridex.reward.CallStateEvent;
import com.lormedex.calridex.reward.CallUpEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rtc.engine.RtcEngine;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageManager;
import tv.zenlemex.core.util.CoreUtils;

/**
 * The state of the one-to-one call of this device: the call up (ringing or talking), the talk in
 * the engine's room, its small window, the camera, and the websocket the signals come on.
 */
public final class ChatCallManger {
    private static final ChatCallManger instance = new ChatCallManger();
    private volatile boolean calling;
    private volatile boolean floating;
    /** The log id (room) of the current call. */
    private int callId;
    private RtcEngine engine;
    private boolean cameraEnable = true;
    private boolean frontCamera = true;
    private String peerUid;
    private boolean video;
    private boolean isFrom;
    private int rtcType;
    private long startedAt;

    private ChatCallManger() {
        EventBus.getDefault().register(this);
    }

    public static ChatCallManger getInstance() {
        return instance;
    }

    /** True while a call is up (ringing or talking). */
    public boolean isCalling() {
        return calling;
    }

    public void setCalling(boolean calling) {
        this.calling = calling;
        GPushManager.build().setCalling(calling);
    }

    /** True while talking (in the engine's room). */
    public boolean isBusy() {
        return engine != null && engine.getRoomId() != 0;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setCameraEnable(Boolean enable) {
        cameraEnable = enable;
        if (engine != null) {
            engine.enableCamera(enable);
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(Boolean front) {
        frontCamera = front;
        if (engine != null) {
            engine.switchCamera(front);
        }
    }

    public boolean isFloating() {
        return floating;
    }

    public void setFloating(Boolean floating) {
        this.floating = floating;
    }

    /** Opens the websocket again (the server then resumes a running call). */
    public void reconnect() {
        GPushManager.build().connect();
    }

    /** With a signed-in user, makes sure the websocket is up, so signals of a call arrive. */
    public void checkCallState() {
        if (UserSettings.getInstance().logged && !GPushManager.build().isConnected()) {
            reconnect();
        }
    }

    public void onAppFront() {
        checkCallState();
    }

    /** Talks in room roomId with peerUid; a second start of the same room keeps the talk going. */
    public void startCall(int roomId, String peerUid, boolean video, boolean isFrom, int rtcType, long duration) {
        if (isBusy() && engine.getRoomId() == roomId) {
            return;
        }
        callId = roomId;
        this.peerUid = peerUid;
        this.video = video;
        this.isFrom = isFrom;
        this.rtcType = rtcType;
        startedAt = System.currentTimeMillis() - duration * 1000;
        engine = new RtcEngine(rtcType);
        engine.enableCamera(cameraEnable);
        engine.switchCamera(frontCamera);
        engine.joinRoom(roomId, UserInfoConfig.getInstance().id, video);
        setCalling(true);
        MessageManager.getInstance().unregister(this);
        MessageHandler<OnCallResumeResult> ended = new MessageHandler<OnCallResumeResult>(OnCallResumeResult.class) {
            @Override
            public void onMessage(MessageInfo info, OnCallResumeResult result) {
                if (result.getData() != null && result.getData().getLogId() == callId) {
                    endCall(result.getData().getDuration());
                }
            }
        };
        MessageManager.getInstance().addHandler(ended, "hangUpCall", this);
        MessageManager.getInstance().addHandler(ended, "onHangUpCall", this);
        EventBus.getDefault().post(new OnAcceptCallEvent());
    }

    /** Seconds talked in the current call. */
    public long getDuration() {
        return isBusy() ? (System.currentTimeMillis() - startedAt) / 1000 : 0;
    }

    /** The talk ended: the record line for the chat, then the room and the small window go. */
    private void endCall(long duration) {
        Context context = CoreUtils.getContext();
        String text = context.getString(R.string.call_record_talked, duration / 60, duration % 60);
        String me = UserInfoConfig.getInstance().id;
        EventBus.getDefault().post(new CallStateEvent(isFrom ? peerUid : me, isFrom ? me : peerUid, text, video, true,
                UserInfoConfig.getInstance().vipLevel, UserInfoConfig.getInstance().mbId));
        MessageManager.getInstance().unregister(this);
        engine.leaveRoom();
        floating = false;
        setCalling(false);
        context.stopService(new Intent(context, CallService.class));
    }

    /** The call screen closed: unless the call went to its small window, a call not talked ends here. */
    public void onCallActivityDestroy() {
        if (!floating && !isBusy()) {
            setCalling(false);
        }
    }

    /** Brings the running call back from its small window to the call screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallUp(CallUpEvent event) {
        if (isBusy() && event.getLogId() == callId) {
            CoreUtils.getContext().stopService(new Intent(CoreUtils.getContext(), CallService.class));
            floating = false;
            ChatCallActivity.startCall(CoreUtils.getContext(), peerUid, 1, callId, getDuration(), isFrom, video, rtcType);
        }
    }
}

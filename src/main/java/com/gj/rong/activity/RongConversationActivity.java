package com.gj.rong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.rong.fragment.RongConversationFragment;

import chat.rong.base.R;

/**
 * The one-to-one chat screen: hosts RongConversationFragment with what it was started with.
 */
public class RongConversationActivity extends BaseMFragmentActivity {

    /** The chat with the user id (nickname and avatar shown until the profile loads); openGift asks for the gift panel. */
    public static void start(Context context, String id, String nickname, String avatar, boolean openGift) {
        startConversation(context, id, nickname, avatar, openGift, false, 2, null, null, false, "", -1);
    }

    public static void startById(Context context, String id, boolean openGift, boolean fromCall) {
        startConversation(context, id, "", "", openGift, fromCall, 2, null, null, false, "", -1);
    }

    /** The chat after a call: showTip shows tip (the call that was missed or cancelled, callType 1 voice, else video). */
    public static void startWithCall(Context context, String id, String nickname, String avatar, boolean openGift,
                                     boolean fromCall, int chatType, String from, boolean showTip, String tip, int callType) {
        startConversation(context, id, nickname, avatar, openGift, fromCall, chatType, from, null, showTip, tip, callType);
    }

    /**
     * The chat with the user id; a non-empty content is sent to the user as the chat opens. chatType and from are
     * handed to the chat as they are.
     */
    public static void startConversation(Context context, String id, String nickname, String avatar, boolean openGift,
                                         boolean fromCall, int chatType, String from, String content, boolean showTip,
                                         String tip, int callType) {
        Intent intent = new Intent(context, RongConversationActivity.class);
        intent.putExtras(RongConversationFragment.arguments(id, nickname, avatar, openGift, fromCall, chatType, from,
                content, showTip, tip, callType));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rong_conversation;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A restored chat fragment is already in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.conversation_container) == null) {
            RongConversationFragment fragment = new RongConversationFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.conversation_container);
        }
    }
}

/*
 * Incoming-call screen that shows who is calling and the per-minute price, then hands the call to
 * the call activity when the user accepts. The caller model comes in as a parcelable extra;
 * bindCallInfo draws the price first and then fills in the caller once the user-info request
 * returns on the main thread. That request's Disposable is kept so releaseCall can cancel it. The
 * activity stays registered on the EventBus from onCreate to onDestroy and closes when an
 * OnAcceptCallEvent arrives.
 */
package com.calridex.audiochat.onevone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.api.CallRepository;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.models.Person;
import com.gj.basemodule.base.ActivityBase;
import com.gj.basemodule.rx.BaseObserver;

import com.calridex.audiochat.onevone.event.OnAcceptCallEvent;
import com.calridex.audiochat.onevone.models.OVOHomeModel;
import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.calridex.audiochat.onevone.models.OVOUserInfoModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>
 * 通话呼入通知界面
 */
public class OVORoomCallInActivity extends OVOBaseActivity implements ActivityBase {

    @Nullable
    private OVOUserInfoModel userInfoModel;

    @Nullable
    private OVOHomeModel homeModel;

    private OVORequestCallModel requestCallModel;

    /**
     * Holds the user-info request subscription so releaseCall can dispose it; it stays null until
     * onSubscribe runs.
     */
    private Disposable callerLoad;

    /**
     * The model travels under "REQUEST_CALL_KEY", the same key initMembers reads, so both must
     * change together.
     */
    public static void start(Context context, OVORequestCallModel requestCallModel) {
        Intent intent = new Intent(context, OVORoomCallInActivity.class);
        intent.putExtra("REQUEST_CALL_KEY", requestCallModel);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_ovo_room_call_in;
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        // Null when the extra is missing or was not an OVORequestCallModel; bindCallInfo then
        // closes the screen.
        requestCallModel = getIntent().getParcelableExtra("REQUEST_CALL_KEY");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /** Shows the caller and the price; answering opens the call screen's incoming call. */
    @Override
    protected void bindCallInfo() {
        // Without a call model there is nothing to show or accept, so the screen closes before any
        // view or network work starts.
        if (requestCallModel == null) {
            finish();
            return;
        }
        // A local copy is captured by the observer and the click lambda, so they use this call
        // even if the field changes later.
        OVORequestCallModel call = requestCallModel;
        // Draws the price before the network reply. The fee is cast to int, so a fee of 12.7 shows
        // as 12, and the nickname is set to null until the caller loads.
        updateCallerInfo(null, null, (int) call.fee);
        // The caller uid is sent as a string; the request runs on the io scheduler and its result
        // is delivered on the main thread.
        CallRepository.getInstance().getUserInfo(String.valueOf(call.lastFromUid))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Person>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saving the Disposable here lets releaseCall cancel the request so onNext
                        // no longer updates the views.
                        callerLoad = d;
                    }

                    @Override
                    public void onNext(Person person) {
                        updateCallerInfo(person.getHeadPic(), person.getNickname(), (int) call.fee);
                    }
                });
        findViewById(R.id.btnCallAccept).setOnClickListener(v -> {
            // The call id is stored on the shared manager before the call screen starts, so that
            // screen can find the call being answered.
            ChatCallManger.getInstance().setCallId(call.lastCallId);
            // lastType == 0 is passed as a boolean; the remaining call fields are passed through
            // unchanged, including the fee as it is, not cast.
            ChatCallActivity.startVideoCall(this, String.valueOf(call.lastFromUid), 3, call.lastType == 0,
                    call.rtcType, call.vipLevel, call.mbId, call.fee);
        });
    }

    @Override
    protected void releaseCall() {
        // Null means the request was never subscribed, for example when the screen closed early.
        if (callerLoad != null) {
            callerLoad.dispose();
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Goes up in onStart and down in onStop, so it is 1 while the screen is started and 0 after it
     * stops.
     */
    private int activeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered as soon as the activity is created, so accept events are heard even before
        // the views are bound.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The isRegistered check avoids unregistering an object that was never registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ++activeCount;
    }

    @Override
    protected void onStop() {
        super.onStop();
        --activeCount;
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnAcceptCallEvent(OnAcceptCallEvent event) {
        finish();
    }

    /**
     * headPic is accepted but not used here; only the name and price are drawn.
     */
    private void updateCallerInfo(String headPic, String nickname, int coinPerMinute) {
        ((TextView) findViewById(R.id.tvCallName)).setText(nickname);
        ((TextView) findViewById(R.id.tvCallTips)).setText(coinPerMinute > 0 ? getString(R.string.call_price, coinPerMinute) : null);
    }
}

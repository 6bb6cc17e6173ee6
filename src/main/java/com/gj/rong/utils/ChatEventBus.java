package com.gj.rong.utils;

import com.gj.rong.bean.JumpAction;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The in-process bus of the jumps that chat rows ask for; the main screen observes it.
 */
public final class ChatEventBus {
    private static final ChatEventBus instance = new ChatEventBus();
    private final Subject<JumpAction> jumps = PublishSubject.<JumpAction>create().toSerialized();

    private ChatEventBus() {
    }

    public static ChatEventBus getInstance() {
        return instance;
    }

    public void post(JumpAction action) {
        jumps.onNext(action);
    }

    public Observable<JumpAction> observeJump() {
        return jumps;
    }
}

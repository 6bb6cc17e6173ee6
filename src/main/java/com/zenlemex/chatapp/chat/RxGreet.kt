package com.zenlemex.chatapp.chat

import com.zenlemex.chatapp.friends.model.PickupResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The answer to a greeting sent by the screen whose hash it carries: the result, or the error;
 * dynamicId the post it greeted from (0 for none).
 */
class GreetObserverModel(val hash: Int, val result: PickupResult?, val error: Throwable?, val dynamicId: Long = 0)

/** The stream of greeting answers that the app's screens observe. */
class RxGreet private constructor() {
    private val subject = PublishSubject.create<GreetObserverModel>()

    fun getOnGreetMessageObservable(): Observable<GreetObserverModel> = subject

    fun post(model: GreetObserverModel) = subject.onNext(model)

    companion object {
        private val instance = RxGreet()

        @JvmStatic
        fun getInstance() = instance
    }
}

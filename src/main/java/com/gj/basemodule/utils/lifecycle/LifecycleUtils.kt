package com.gj.basemodule.utils.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

object LifecycleUtils {

    /**
     * Runs the action once the owner is at least STARTED: at once if it already is, else at its
     * next start. An owner destroyed first never runs it.
     */
    fun runOnLifecycle(owner: LifecycleOwner, action: () -> Unit) {
        val lifecycle = owner.lifecycle
        when {
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) -> action()
            lifecycle.currentState != Lifecycle.State.DESTROYED -> lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_DESTROY) {
                        lifecycle.removeObserver(this)
                        if (event == Lifecycle.Event.ON_START) action()
                    }
                }
            })
        }
    }

    /** Runs the action when the owner is destroyed (at once if it already is). */
    fun runOnDestroy(owner: LifecycleOwner, action: () -> Unit) {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            action()
            return
        }
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this)
                    action()
                }
            }
        })
    }
}

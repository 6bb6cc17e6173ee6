package com.gj.basemodule.utils;

import android.app.Activity;
import android.content.ComponentName;

import com.gj.basemodule.BaseApp;

import java.util.List;

/**
 * The app's screens as BaseApp tracks them, newest last.
 */
public class ActivityStacks {
    private static final ActivityStacks instance = new ActivityStacks();

    public static ActivityStacks getInstance() {
        return instance;
    }

    /** The newest tracked screen that is not finishing, or null. */
    public ComponentName getTopComponent() {
        List<Activity> stack = BaseApp.getActivityStack();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isFinishing()) {
                return stack.get(i).getComponentName();
            }
        }
        return null;
    }
}

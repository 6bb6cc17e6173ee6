/*
 * Lets fragments observe each touch event that BaseMFragmentActivity dispatches.
 */
package com.gj.basemodule.base;

import android.view.MotionEvent;

public interface TouchDispatchListener {
    void onDispatchTouchEvent(MotionEvent ev);
}

package com.gj.basemodule.listener;

/**
 * A bottom sheet that a screen opens and asks about; the listener hears when it opens or closes.
 */
public interface BottomSheetControl {
    void setListener(OpenStateListener listener);

    boolean isOpen();

    void open();
}

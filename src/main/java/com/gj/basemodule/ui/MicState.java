package com.gj.basemodule.ui;

/**
 * Whether the user holds a mic in a live room; features that use the audio are refused meanwhile.
 */
public final class MicState {
    private static volatile boolean grabMic;

    private MicState() {
    }

    public static boolean isGrabMic() {
        return grabMic;
    }

    public static void setGrabMic(boolean grab) {
        grabMic = grab;
    }
}

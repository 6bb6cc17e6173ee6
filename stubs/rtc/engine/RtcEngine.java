/*
 * Stand-in for the audio/video call engine SDK (capture, render and the RTC room; the tree does not
 * name the vendor, it picks the engine by an int rtcType). It keeps the room and camera state that
 * the app sets and logs it; no media flows here.
 */
package rtc.engine;

import android.util.Log;

public class RtcEngine {
    private static final String TAG = "RtcEngine";
    private final int rtcType;
    private int roomId;
    private boolean video;
    private boolean cameraEnabled = true;
    private boolean frontCamera = true;

    public RtcEngine(int rtcType) {
        this.rtcType = rtcType;
    }

    public void joinRoom(int roomId, String userId, boolean video) {
        this.roomId = roomId;
        this.video = video;
        Log.d(TAG, "type " + rtcType + ": " + userId + " joins room " + roomId + (video ? " with video" : " with audio"));
    }

    public void leaveRoom() {
        Log.d(TAG, "leaves room " + roomId);
        roomId = 0;
    }

    /** The room joined, 0 when none. */
    public int getRoomId() {
        return roomId;
    }

    public boolean isVideo() {
        return video;
    }

    public void enableCamera(boolean enabled) {
        cameraEnabled = enabled;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public void switchCamera(boolean front) {
        frontCamera = front;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}

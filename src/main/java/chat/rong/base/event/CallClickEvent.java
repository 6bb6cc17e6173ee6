package chat.rong.base.event;

/**
 * A tap on the call link of a call notice; type 0 asks for a video call, 1 for a voice call.
 */
public class CallClickEvent {
    public final int type;

    public CallClickEvent(int type) {
        this.type = type;
    }
}

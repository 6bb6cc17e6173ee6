package chat.event.model;

/** A greeting's messages all went out. */
public class PickupFinishEvent {
}

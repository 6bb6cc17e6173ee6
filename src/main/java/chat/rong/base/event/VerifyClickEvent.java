package chat.rong.base.event;

/**
 * A tap on the verify link of a notice (NotifMessageBinder).
 */
public class VerifyClickEvent {
}

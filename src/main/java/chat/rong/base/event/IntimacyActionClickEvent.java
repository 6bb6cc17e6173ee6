package chat.rong.base.event;

/**
 * A tap on the intimacy action link of a notice (NotifMessageBinder).
 */
public class IntimacyActionClickEvent {
}

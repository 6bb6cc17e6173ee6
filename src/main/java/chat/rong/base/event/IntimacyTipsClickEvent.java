package chat.rong.base.event;

/**
 * A tap on the intimacy tips link of a notice (NotifMessageBinder).
 */
public class IntimacyTipsClickEvent {
}

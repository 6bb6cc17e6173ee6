package chat.rong.base.event;

/**
 * A tap on the anti-fraud tips link of a notice (NotifMessageBinder).
 */
public class BilkTipsClickEvent {
}

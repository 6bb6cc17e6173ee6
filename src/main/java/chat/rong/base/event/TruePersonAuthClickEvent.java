package chat.rong.base.event;

/**
 * A tap on the real-person authentication notice (NotifMessageBinder).
 */
public class TruePersonAuthClickEvent {
}

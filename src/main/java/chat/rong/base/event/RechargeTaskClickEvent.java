package chat.rong.base.event;

/**
 * A tap on the recharge task link of a notice (NotifMessageBinder).
 */
public class RechargeTaskClickEvent {
}

package app.chat.base.event;

/**
 * Posted when a chat message that asks for it opens its web link.
 */
public class UrlJumpEvent {
}

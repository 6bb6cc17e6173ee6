package chat.event.model;

/** The user left the chat room (the room screen closes). */
public class ExitRoomEvent {
}

/*
 * Declares a final class with no fields, so nothing travels with an instance.
 */
package chat.event.model;

public final class InviteCountEvent {}

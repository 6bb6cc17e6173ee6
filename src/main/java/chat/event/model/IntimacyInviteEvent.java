/*
 * Declares an empty class that holds no fields and defines no behaviour.
 */
package chat.event.model;

public class IntimacyInviteEvent {}

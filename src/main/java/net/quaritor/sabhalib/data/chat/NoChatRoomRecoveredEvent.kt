package net.quaritor.sabhalib.data.chat

/**
 * Stateless event. The object makes INSTANCE the only value.
 */
object NoChatRoomRecoveredEvent : ChatEvent()

package net.quaritor.sabhalib.data.chat

/**
 * Inactive room state. INSTANCE is the only instance, so identity comparison works.
 */
object ChatRoomNotStarted : InactiveChatRoom

package net.quaritor.sabhalib.data.chat

/**
 * Singleton state, which isPendingOrRecovering detects with instanceof.
 */
object RecoveringChatRoom : ChatRoomState

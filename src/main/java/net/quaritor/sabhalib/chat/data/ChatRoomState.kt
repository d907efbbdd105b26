package net.quaritor.sabhalib.chat.data

import net.quaritor.sabhalib.data.Nameable

/**
 * A chat room state
 */
public sealed interface ChatRoomState : Nameable

/**
 * The room id of this state if it carries one, otherwise null.
 */
public val ChatRoomState.roomIdOrNull: String?
    get() = if (this is HasRoomId) roomId else null

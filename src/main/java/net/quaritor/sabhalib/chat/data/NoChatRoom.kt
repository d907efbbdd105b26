package net.quaritor.sabhalib.chat.data

/**
 * Shared "no chat room" state. Being an object keeps it the only one, so identity checks work.
 */
object NoChatRoom : ChatRoomState

/*
 * Invites users to a chat room; if no users are given, the set is empty.
 */
package net.quaritor.sabhalib.data.chat

data class ChatInviteEvent(
    val roomId: String,
    val userIds: Set<String> = emptySet()
) : ChatEvent()

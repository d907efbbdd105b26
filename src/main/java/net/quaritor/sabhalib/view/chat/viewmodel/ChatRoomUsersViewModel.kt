/*
 * Holds a room's id and its users keyed by user id, built either from chat room data through a
 * caller-supplied mapper or from an existing room view model.
 */
package net.quaritor.sabhalib.view.chat.viewmodel

import net.quaritor.sabhalib.chat.data.ChatRoomUsers
import net.quaritor.sabhalib.chat.data.CommonUserEntry

data class ChatRoomUsersViewModel(
    val roomId: String,
    val users: HashMap<String, ChatUserViewModel>,
) {
    /**
     * associateTo keeps the last entry for a repeated userId, so duplicate participants collapse
     * to one map entry.
     */
    constructor(
        roomUsers: ChatRoomUsers,
        userMapper: (CommonUserEntry) -> ChatUserViewModel,
    ) : this(
        roomId = roomUsers.roomId,
        users = roomUsers.participants.associateTo(hashMapOf()) { it.userId to userMapper(it) },
    )

    /**
     * Each user is keyed by its own id and stored as it is, without mapping.
     */
    constructor(roomModel: ChatRoomViewModel) : this(
        roomId = roomModel.getId(),
        users = roomModel.getUsers().associateTo(hashMapOf()) { it.id to it },
    )
}

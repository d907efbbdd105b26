package net.quaritor.sabhalib.view.chat.viewmodel

import net.quaritor.sabhalib.chat.data.ActiveChatRoom

data class ChatRoomViewModel(
    private val id: String,
    private val dialogName: String,
    private val users: List<ChatUserViewModel>,
    private var lastMessage: ChatMessageViewModel?,
    private var unreadCount: Int
) {

    /**
     * The room id doubles as the dialog name. The last message is null when its sender is not
     * among the participants, and the unread count is 0 without message info.
     */
    constructor(activeRoom: ActiveChatRoom) : this(
        activeRoom.room.roomId,
        activeRoom.room.roomId,
        activeRoom.participants.values.map { ChatUserSufficientViewModel(it) },
        activeRoom.room.displayMessage?.let { message ->
            activeRoom.participants[message.src]?.let { commonUserEntry ->
                val user = ChatUserSufficientViewModel(commonUserEntry)
                ChatMessageViewModel(message, user)
            }
        },
        activeRoom.room.messageInfo?.totalUnReadMessages ?: 0
    )

    fun getDialogName(): String = dialogName

    fun getDialogPhoto(): String? = null

    fun getId(): String = id

    fun getLastMessage(): ChatMessageViewModel? = lastMessage

    fun getUnreadCount(): Int = unreadCount

    fun getUsers(): List<ChatUserViewModel> = users

    fun setLastMessage(lastMessage: ChatMessageViewModel?) {
        this.lastMessage = lastMessage!!
    }
}

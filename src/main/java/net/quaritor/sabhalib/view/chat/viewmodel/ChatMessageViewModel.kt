/*
 * Adapts a ChatMessage and its ChatUserViewModel into a MessageModel by copying the id, room,
 * content and timestamp, and by reducing the message's status entries to one display status. The
 * getters hand the private constructor fields to MessageModel callers.
 */
package net.quaritor.sabhalib.view.chat.viewmodel

import java.util.Date

import mu.KLogging

import net.quaritor.sabhalib.chat.data.ChatMessage

import models.MessageModel

data class ChatMessageViewModel(
    private val id: String,
    private val user: ChatUserViewModel,
    val roomId: String?,
    private val text: String,
    private val createdAt: Date,
    val status: ChatMessageStatusModel
) : MessageModel {

    /**
     * The numeric timestamp becomes a Date for createdAt, and a null status map falls back to
     * ChatMessageSent at that same time.
     */
    constructor(chatMessage: ChatMessage, user: ChatUserViewModel) : this(
        chatMessage.messageId,
        user,
        chatMessage.roomId,
        chatMessage.content,
        Date(chatMessage.timestamp),
        chatMessage.messageStatuses?.let { statuses ->
            // Each status entry overrides the previous one; read takes precedence over received
            var result: ChatMessageStatusModel = ChatMessageSent(Date(chatMessage.timestamp))
            statuses.values.forEach {
                // An entry with neither flag set leaves the result unchanged, so entries that are
                // received and then unflagged still give ChatMessageReceived.
                when {
                    it.read -> {
                        result = ChatMessageRead(Date(it.readTime))
                    }
                    it.received -> {
                        result = ChatMessageReceived(Date(it.receivedTime))
                    }
                }
            }
            result
        } ?: ChatMessageSent(Date(chatMessage.timestamp))
    )

    override fun getCreatedAt(): Date = createdAt

    override fun getId(): String = id

    override fun getText(): String = text

    override fun getUser(): ChatUserViewModel = user

    companion object : KLogging()
}

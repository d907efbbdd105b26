package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

/**
 * Signaling protocol data type with the chat request content.
 *
 * @param name name of the message
 * @param type type of the message
 * @param src source of the message
 * @param dst destination of the message
 * @param priority priority of the message
 * @param content message content with all necessary data
 */
@JsonClass(generateAdapter = true)
data class RoomMessagesRequestPayload(
        override val name: MessageName,
        override val type: MessageType,
        val src: MessageEndPoint,
        val dst: MessageEndPoint,
        val priority: MessagePriority,
        val content: RoomMessagesRequestContent
): IPayload

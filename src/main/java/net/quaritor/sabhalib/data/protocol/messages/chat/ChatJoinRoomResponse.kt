/*
 * Immutable response signaling message holding an id, a ChatRoomBody, an integer status and the
 * typ and knd tags; its JsonClass annotation makes Moshi serialize it with
 * ChatJoinRoomResponseJsonAdapter.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.chat.ChatRoomBody
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class ChatJoinRoomResponse(
    override val id: Int,
    val body: ChatRoomBody,
    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind
) : ResponseSignalingMessage

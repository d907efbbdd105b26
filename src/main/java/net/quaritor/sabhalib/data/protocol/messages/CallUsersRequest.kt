/*
 * Signaling message with an integer id, a CallUsersRequestBody payload, and the typ and knd tags
 * that SignalingMessage declares.
 */
package net.quaritor.sabhalib.data.protocol.messages

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallUsersRequest(
    override val id: Int,
    val body: CallUsersRequestBody,
    override val typ: MessageType,
    override val knd: MessageKind
) : SignalingMessage

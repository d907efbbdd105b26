/*
 * Carries a chat acknowledgement response payload: name, type, source and destination endpoints,
 * priority and an integer status. The status is exposed through IContainsStatus, and name and type
 * through IPayload.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class ChatAckResponsePayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    override val status: Int
) : IPayload, IContainsStatus

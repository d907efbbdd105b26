/*
 * Holds one decoded setup response with a name, a type, source and destination endpoints, a
 * priority, the content and an integer status, and exposes them through IPayload and
 * IContainsStatus.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class SetupResponsePayload(
    override val name: MessageName,
    override val type: MessageType,

    val src: MessageEndPoint,
    val dst: MessageEndPoint,

    val priority: MessagePriority,

    val content: SetupResponseContent,

    override val status: Int

) : IPayload, IContainsStatus

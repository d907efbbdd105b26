/*
 * Holds the reply to a support get request: a SupportGetResponseBody together with the id, typ,
 * knd and integer status from ResponseSignalingMessage.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class SupportGetResponse(
    override val id: Int,
    val body: SupportGetResponseBody,
    override val typ: MessageType,
    override val knd: MessageKind,
    override val status: Int,
) : ResponseSignalingMessage

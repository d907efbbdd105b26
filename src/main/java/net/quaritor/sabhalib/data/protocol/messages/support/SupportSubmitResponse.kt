/*
 * Describes the reply to a support submission. It carries the id, type and kind shared with other
 * signaling messages, the numeric status that ResponseSignalingMessage requires, and a
 * SupportSubmitResponseBody whose request may be absent.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
public data class SupportSubmitResponse(
    override val id: Int,
    public val body: SupportSubmitResponseBody,
    override val typ: MessageType,
    override val knd: MessageKind,
    override val status: Int,
) : ResponseSignalingMessage

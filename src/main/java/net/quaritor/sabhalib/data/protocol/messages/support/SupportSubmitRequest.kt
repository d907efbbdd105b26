/*
 * Describes the message that submits a support entry: an id, a SupportSubmitRequestBody, and the
 * type and kind fields required by SignalingMessage. Moshi reads and writes it as JSON through
 * SupportSubmitRequestJsonAdapter.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
public data class SupportSubmitRequest(
    override val id: Int,
    public val body: SupportSubmitRequestBody,
    override val typ: MessageType,
    override val knd: MessageKind,
) : SignalingMessage

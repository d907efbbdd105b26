/*
 * A reply to a file-cancel request carrying the request id, a numeric status, and the message type
 * and kind; none of these has a default.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileCancelResponse(
    override val id: Int,
    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind
) : ResponseSignalingMessage

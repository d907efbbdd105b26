/*
 * A signaling request to cancel a file session: callers pass id and body, while typ and knd
 * default to FILE_CANCEL and REQUEST.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileCancelRequest(
    override val id: Int,
    val body: FileCancelRequestBody,
    override val typ: MessageType = MessageType.FILE_CANCEL,
    override val knd: MessageKind = MessageKind.REQUEST
) : SignalingMessage

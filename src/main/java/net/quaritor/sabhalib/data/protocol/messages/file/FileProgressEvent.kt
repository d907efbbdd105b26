/*
 * Progress event message for a file transfer; typ and knd default to FILE_PROGRESS and EVENT, so
 * callers need supply only id and body.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
public data class FileProgressEvent(
    override val id: Int,
    override val typ: MessageType = MessageType.FILE_PROGRESS,
    override val knd: MessageKind = MessageKind.EVENT,
    val body: FileProgressEventBody,
) : SignalingMessage

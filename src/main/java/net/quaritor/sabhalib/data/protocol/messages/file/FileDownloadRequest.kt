/*
 * A signaling request to download a file: callers pass id and body, while typ and knd default to
 * FILE_DOWNLOAD and REQUEST.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileDownloadRequest(
    override val id: Int,
    val body: FileDownloadRequestBody,
    override val typ: MessageType = MessageType.FILE_DOWNLOAD,
    override val knd: MessageKind = MessageKind.REQUEST
) : SignalingMessage

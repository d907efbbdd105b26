/*
 * Holds a file download response message with id, status, typ, knd and body; Moshi generates its
 * JSON adapter, and no field has a default.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
public data class FileDownloadResponse(
    override val id: Int,
    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind,
    val body: FileDownloadResponseBody,
) : ResponseSignalingMessage

package net.quaritor.sabhalib.signaling.protocol

/**
 * The operations whose failures (status 400 and up) are read as a generic error response. File
 * transfers and media descriptions answer failures in their own response body, with its error code.
 */
object ErrorGroup {
    private val ownErrorBodies = setOf(MessageType.FILE_UPLOAD, MessageType.FILE_DOWNLOAD, MessageType.CALL_MEDIA_DESCRIPTION)

    fun errorKinds(): Collection<MessageType> = MessageType.entries.filterNot { it in ownErrorBodies }
}

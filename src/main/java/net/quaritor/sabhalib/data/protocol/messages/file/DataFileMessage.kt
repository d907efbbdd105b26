/*
 * Carries one numbered chunk of raw file bytes within a transfer session.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

data class DataFileMessage(
    val sessionId: String,
    val chunkNumber: Long,
    val chunkData: ByteArray
) : BinaryFileMessage

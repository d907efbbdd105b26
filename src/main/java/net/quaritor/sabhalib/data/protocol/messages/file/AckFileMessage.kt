/*
 * Acknowledges receipt of one numbered chunk in a file-transfer session.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

data class AckFileMessage(val sessionId: String, val chunkNumber: Long) : BinaryFileMessage

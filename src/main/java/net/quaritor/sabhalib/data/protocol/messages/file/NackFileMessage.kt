/*
 * Lists the chunk numbers in a session that are being negatively acknowledged.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

data class NackFileMessage(val sessionId: String, val chunkNumbers: List<Long>) : BinaryFileMessage

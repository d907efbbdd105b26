/*
 * Turns a raw binary frame into one of three file messages. decode reads the type byte and hands
 * the frame to a private decoder, which uses BinaryReader to read fields at fixed offsets.
 */
package net.quaritor.sabhalib.data.protocol.signaling.adapters

import binary.BinaryReader
import net.quaritor.sabhalib.data.protocol.messages.file.AckFileMessage
import net.quaritor.sabhalib.data.protocol.messages.file.BinaryFileMessage
import net.quaritor.sabhalib.data.protocol.messages.file.BinaryMessageType
import net.quaritor.sabhalib.data.protocol.messages.file.DataFileMessage
import net.quaritor.sabhalib.data.protocol.messages.file.NackFileMessage

class BinaryMessageAdapter {

    /**
     * The session id is read from byte 2 and the chunk number is an eight-byte long at byte 18, so
     * the payload starts at byte 26.
     */
    private fun decodeData(bytes: ByteArray): DataFileMessage {
        return with(BinaryReader) {
            val sessionId = readString(bytes, 2)
            val chunkNumber = readLong(bytes, 18)
            val chunkData = readByteArray(bytes, 26)
            DataFileMessage(
                sessionId = sessionId,
                chunkNumber = chunkNumber,
                chunkData = chunkData
            )
        }
    }

    /**
     * Reads only the session id and chunk number, and ignores any bytes from 26 on.
     */
    private fun decodeAck(bytes: ByteArray): AckFileMessage {
        return with(BinaryReader) {
            val sessionId = readString(bytes, 2)
            val chunkNumber = readLong(bytes, 18)
            AckFileMessage(
                sessionId = sessionId,
                chunkNumber = chunkNumber
            )
        }
    }

    private fun decodeNack(bytes: ByteArray): NackFileMessage {
        return with(BinaryReader) {
            val sessionId = readString(bytes, 2)
            // The list starts at byte 18, where data and ack frames keep their single chunk
            // number.
            val chunkNumbers = readLongArray(bytes, 18)
            NackFileMessage(
                sessionId = sessionId,
                chunkNumbers = chunkNumbers
            )
        }
    }

    // The message type is stored in the second byte of the frame.
    fun decode(bytes: ByteArray): BinaryFileMessage {
        // A frame shorter than two bytes throws an index exception here, before its type is
        // checked.
        val messageType = bytes[1]
        return when (messageType) {
            BinaryMessageType.DATA.code -> decodeData(bytes)
            BinaryMessageType.ACK.code -> decodeAck(bytes)
            BinaryMessageType.NACK.code -> decodeNack(bytes)
            else -> {
                // Unknown type codes are rejected instead of being mapped to a default message.
                throw IllegalArgumentException("Invalid binary message type $messageType")
            }
        }
    }
}

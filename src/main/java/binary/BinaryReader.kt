package binary

import java.nio.ByteBuffer
import java.util.UUID

/**
 * Reads the fields of a binary file frame. Numbers are big-endian; a session id is the 16 bytes
 * of its UUID.
 */
object BinaryReader {
    fun readString(bytes: ByteArray, offset: Int): String {
        val buffer = ByteBuffer.wrap(bytes, offset, 16)
        return UUID(buffer.long, buffer.long).toString()
    }

    fun readLong(bytes: ByteArray, offset: Int): Long = ByteBuffer.wrap(bytes, offset, 8).long

    /**
     * The bytes from [offset] to the end of the frame.
     */
    fun readByteArray(bytes: ByteArray, offset: Int): ByteArray = bytes.copyOfRange(offset, bytes.size)

    /**
     * The Longs from [offset] to the end of the frame.
     */
    fun readLongArray(bytes: ByteArray, offset: Int): List<Long> =
        (offset until bytes.size step 8).map { readLong(bytes, it) }
}

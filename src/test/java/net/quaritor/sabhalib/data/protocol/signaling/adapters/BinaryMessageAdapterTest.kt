/*
 * Checks BinaryMessageAdapter.decode on file-transfer frames. A frame holds a zero byte, a type
 * byte, the 16-byte session UUID, then 8-byte numbers, then any raw chunk data. Type 0 decodes to
 * a data chunk, 1 to an ack and 2 to a nack with its list of numbers. Other types are refused.
 */
package net.quaritor.sabhalib.data.protocol.signaling.adapters

import java.nio.ByteBuffer
import java.util.UUID
import net.quaritor.sabhalib.data.protocol.messages.file.AckFileMessage
import net.quaritor.sabhalib.data.protocol.messages.file.DataFileMessage
import net.quaritor.sabhalib.data.protocol.messages.file.NackFileMessage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class BinaryMessageAdapterTest {
    /**
     * The session id is written as its two 64-bit halves and comes back as the UUID's string form.
     */
    private val session = UUID.fromString("123e4567-e89b-12d3-a456-426614174000")
    private val adapter = BinaryMessageAdapter()

    /**
     * The size is the 18-byte header plus 8 per number plus the data. A data frame with one number
     * and three bytes is 18 + 8 + 3 = 29 bytes.
     */
    private fun frame(type: Int, vararg longs: Long, data: ByteArray = ByteArray(0)): ByteArray =
        ByteBuffer.allocate(18 + 8 * longs.size + data.size).apply {
            put(0).put(type.toByte())
            putLong(session.mostSignificantBits).putLong(session.leastSignificantBits)
            longs.forEach { putLong(it) }
            put(data)
        }.array()

    @Test
    fun decodesDataFrame() {
        // The single number is the chunk number, and every byte after it is the chunk data.
        val message = adapter.decode(frame(0, 7L, data = byteArrayOf(1, 2, 3))) as DataFileMessage
        assertEquals(session.toString(), message.sessionId)
        assertEquals(7L, message.chunkNumber)
        assertArrayEquals(byteArrayOf(1, 2, 3), message.chunkData)
    }

    @Test
    fun decodesAckAndNackFrames() {
        assertEquals(AckFileMessage(session.toString(), 3L), adapter.decode(frame(1, 3L)))
        // Every number after the session id goes into the nack's list, in order.
        assertEquals(NackFileMessage(session.toString(), listOf(4L, 9L)), adapter.decode(frame(2, 4L, 9L)))
    }

    /**
     * Type 5 is none of 0, 1 or 2, so decode throws.
     */
    @Test(expected = IllegalArgumentException::class)
    fun refusesUnknownType() {
        adapter.decode(frame(5, 1L))
    }
}

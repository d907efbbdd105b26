package app.comm

object Checksum {
    // 16-bit additive checksum; an invalid offset or length falls back to the start or the rest of the buffer.
    @JvmStatic
    fun computeChecksum(buf: ByteArray, offset: Int, length: Int): Short {
        var offset = offset
        var length = length
        var sum = 0
        if (offset < 0 || offset >= buf.size) {
            offset = 0
        }
        if (length <= 0 || length > buf.size - offset) {
            length = buf.size - offset
        }
        var i = offset
        val end = offset + length
        while (i < end) {
            // Each byte is read unsigned and the sum wraps at 16 bits. For example, 0xFFFF plus
            // 0x01 gives 0x0000.
            sum = (sum + (buf[i].toInt() and 0xff)) and 0xffff
            i++
        }
        // Sums above 0x7FFF come back negative.
        return sum.toShort()
    }
}

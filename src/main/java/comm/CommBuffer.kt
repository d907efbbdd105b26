/*
 * Reads and writes a binary message in a growable byte array, using a position for the next read
 * or write and a limit that marks the end of valid data. Reads advance the position and throw
 * IOException if they would pass the limit. Writes advance the position, grow the array when
 * needed and push the limit out. A version flag of 1 or 2 switches lengths, shorts and strings
 * between fixed-width and varint-based encodings, and a byte-order flag governs fixed-width ints
 * and shorts.
 */
package comm

import java.io.IOException
import java.nio.charset.Charset
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CommBuffer {

    /**
     * Backing store, replaced by a larger copy whenever it grows, so an array obtained earlier
     * from getBuffer is no longer the live one after growth.
     */
    private var data: ByteArray

    /**
     * Byte order used by readInt, readShort, writeInt and writeShortBytes; varints and strings
     * ignore it.
     */
    private var bigEndian = true

    /**
     * Bytes from position up to limit are what remains to read, as reported by getRemaining.
     */
    private var position = 0
    private var limit = 0
    /**
     * Version 1 uses fixed-width lengths and shorts and UTF-16LE strings with a terminator;
     * version 2 uses varints and flagged strings.
     */
    private var version = 1

    constructor() {
        this.data = ByteArray(32)
        resetWithCapacity(32)
    }

    /**
     * Clears position and limit before growing, so the copy constructors start at index 0.
     */
    private fun resetWithCapacity(size: Int) {
        setPosition(0)
        setLimit(0)
        ensureCapacity(size)
    }

    /**
     * Wraps [array] directly when [wrapMem] is set, otherwise copies [length] bytes starting at [offset].
     */
    constructor(wrapMem: Boolean, array: ByteArray, offset: Int, length: Int) {
        // Wrapping shares the caller's array, and reading runs from offset up to offset + length.
        // If that end passes the array's size, setLimit grows data into a new copy and the array
        // is no longer shared.
        if (wrapMem) {
            this.data = array
            setPosition(offset)
            setLimit(offset + length)
        } else {
            // Copy path: the bytes land at index 0, so position is 0 and limit equals length.
            this.data = ByteArray(32)
            resetWithCapacity(length)
            System.arraycopy(array, offset, this.data, 0, length)
            setLimit(length)
        }
    }

    /**
     * Same copy as the constructor below, with an explicit byte order for fixed-width values.
     */
    constructor(contents: ByteArray, offset: Int, length: Int, bigEndian: Boolean) {
        this.data = ByteArray(32)
        resetWithCapacity(length)
        System.arraycopy(contents, offset, this.data, 0, length)
        setLimit(length)
        this.bigEndian = bigEndian
    }

    constructor(contents: ByteArray, offset: Int, length: Int) {
        this.data = ByteArray(32)
        resetWithCapacity(length)
        System.arraycopy(contents, offset, this.data, 0, length)
        setLimit(length)
    }

    fun getRemaining(): Int {
        return limit - position
    }

    fun getBuffer(): ByteArray {
        return this.data
    }

    fun getPosition(): Int {
        return this.position
    }

    fun getLimit(): Int {
        return this.limit
    }

    val currentPosition: Int
        get() = this.position

    @Throws(IOException::class)
    private fun readRawByte(): Byte {
        val currentPos = this.position

        // Limit, not the array size, bounds reads, so bytes held in the array past limit are never
        // returned.
        if (currentPos >= limit) {
            throw IOException(String.format("read failed. Position [%d] Length[%d]", this.position, this.limit))
        }
        setPosition(currentPos + 1)
        return this.data[currentPos]
    }

    @Throws(IOException::class)
    fun readBytesInto(bytes: ByteArray, offset: Int = 0, index: Int = bytes.size): Int {
        if (bytes.size < (offset + index)) {
            throw IOException(String.format("Index out of bound. Index[%d] bufferLen[%d]", offset + index, bytes.size))
        }

        val currentPos = this.position
        if ( (currentPos + index) > this.limit) {
            throw IOException(String.format("Index out of bound. Internal buffer Index[%d] size[%d]",(currentPos + index),this.limit))

        }
        System.arraycopy(this.data, currentPos, bytes, offset, index)
        this.setPosition(this.position + index)
        return index
    }

    @Throws(IOException::class)
    fun readBinary(): ByteArray {
        // The prefix is a 4-byte int in version 1 and a varint in version 2, and it is checked
        // against the remaining bytes before allocating.
        val length: Int = readLength()
        if (length < 0 || length > getRemaining()) {
            throw IOException("buffer is not enough to hold binary")
        }
        val bytes = ByteArray(length)
        readBytesInto(bytes)
        return bytes
    }

    @Throws(IOException::class)
    fun readByte() = readRawByte()

    /**
     * Little-endian base-128: each byte contributes its low 7 bits at a shift 7 higher than the
     * previous byte, and a set high bit means another byte follows. For example, 0xAC 0x02 gives
     * 44 + 2×128 = 300. b starts at -128 so that the loop runs at least once.
     */
    @Throws(IOException::class)
    fun readVarInt(): Int {
        var b = -128
        var rc = 0
        var shift = 0

        while ((b and 0x80) != 0) {
            b = readRawByte().toInt()
            rc = rc or ((b and 0x07f) shl (7 * shift++))
        }
        return rc
    }

    /**
     * Read an encoded string from the packet.
     *
     * @return a string
     * @throws IOException
     */
    @Throws(IOException::class)
    fun readString(): String? {
        // The header's low bit selects UTF-16LE over UTF-8, and the remaining bits give the byte
        // length. For example, header 11 means 5 bytes of UTF-16LE. This matches what
        // writeEncodedString produces.
        val multiByte = readVarInt()

        val length = multiByte shr 1
        val unicode = (multiByte and 1) == 1

        if (length < 0 || length > getRemaining()) {
            throw IOException("Invalid length for string")
        }

        if (length == 0) {
            return ""
        }

        val position = this.position
        val encoding = if (unicode) "UTF-16LE" else "UTF-8"

        val s = String(this.data, position, length, Charset.forName(encoding))
        skip(length)
        return s
    }

    @Throws(IOException::class)
    fun readInt(): Int {
        val v1 = readRawByte().toInt() and 0xFF
        val v2 = readRawByte().toInt() and 0xFF
        val v3 = readRawByte().toInt() and 0xFF
        val v4 = readRawByte().toInt() and 0xFF
        // Bytes are combined by multiplying by 256. Int arithmetic wraps, so a top byte of 0x80 or
        // more gives a negative result. For example, 00 00 01 02 reads as 258 in big-endian order.
        return if (bigEndian) {
            (((v1 * 256 + v2) * 256 + v3) * 256 + v4)
        } else {
            (((v4 * 256 + v3) * 256 + v2) * 256 + v1)
        }
    }

    @Throws(IOException::class)
    fun readShort(): Short {
        val v1 = readRawByte().toInt() and 0xFF
        val v2 = readRawByte().toInt() and 0xFF
        return (if (bigEndian) {
            (v1 * 256 + v2) and 0xFFFF
        } else {
            (v2 * 256 + v1) and 0xFFFF
        }).toShort()
    }

    //-----------------------------------------------------------------
    // All field from now on
    // should reflect their parents function
    //-----------------------------------------------------------------
    @Throws(IOException::class)
    fun readLength(): Int {
        // These readers depend on the version, and each matches the write method of the same kind
        // under the same version.
        return if (version == 1) readInt() else readVarInt()
    }

    @Throws(IOException::class)
    fun readVersionShort(): Short {
        return if (version == 1) readShort() else readVarInt().toShort()
    }

    @Throws(IOException::class)
    fun readVersionString(): String? {
        val s: String? = if (version == 1) {
            // A version 1 string is UTF-16LE followed by a two-byte terminator that the length
            // includes; the terminator is skipped, not decoded. For example, length 6 gives 4 text
            // bytes, which is two characters. A length below 2 is consumed and gives an empty
            // string.
            val length: Int = readLength()
            if (length < 0 || length > getRemaining()) {
                throw IOException("Invalid length for string")
            }

            if (length < 2) {
                skip(length)
                ""
            }
            else {
                val idx = this.position

                val s = String(this.data, idx, length-2, Charset.forName("UTF-16LE"))

                skip(length)

                s
            }

        }
        else {
            readString()
        }

        return s
    }

    //-----------------------------------------------------------------

    @Synchronized
    private fun ensureCapacity(size: Int) {
        // Reallocates to exactly size bytes and keeps the old contents whenever size is not below
        // the current length; smaller requests are ignored, so the array never shrinks.
        if (size < this.data.size) return
        val bytes = ByteArray(size)
        System.arraycopy(this.data, 0, bytes, 0, this.data.size)
        this.data = bytes
    }

    /**
     * The array and its bytes are kept; only position, limit and version go back to their initial
     * values.
     */
    fun reset() {
        setLimit(0)
        setPosition(0)
        setVersion(1)
    }

    fun rewindPosition() {
        setPosition(0)
    }

    fun setLimit(limit: Int) {
        // Raising the limit past the array's size enlarges the array, while a smaller limit only
        // shortens the readable range.
        if (limit > this.data.size) {
            ensureCapacity(limit)
        }
        this.limit = limit
    }

    /**
     * Sets the position within this Buffer.
     *
     * @param position the new position
     */
    fun setPosition(position: Int) {
        // Position is checked against the array size, not against limit, so a position beyond
        // limit is accepted here.
        if (position > this.data.size || position < 0) {
            throw IOException(
                String.format("setPosition failed. pos[%d] length[%d]", position, this.data.size)
            )
        }
        this.position = position
    }

    fun setVersion(version: Int) {
        // Any other value is logged and ignored, and the previous version stays in effect.
        if (version != 1 && version != 2) {
            logger.error("Version {} should be only COMM or COMM2", version)
        }
        else {
            this.version = version
        }
    }

    @Throws(IOException::class)
    fun skip(bytes: Int): Int {
        val len = getRemaining()

        // The count is checked against the bytes remaining up to limit.
        if (bytes > len) {
            throw IOException(String.format("write failed. available[%d] count[%d]", len, bytes))
        }
        setPosition(this.position + bytes)
        return bytes
    }


    fun updateInt(value: Int, index: Int) {
        // Overwrites 4 bytes in place in the current byte order, then restores position. Because
        // the range lies inside limit, neither the limit nor the capacity changes.
        if (index < 0 || (index+4>limit)) {
            throw IndexOutOfBoundsException(String.format("updateInt failed. offset[%d] size[%d]", index,limit))
        }

        val backup = position
        setPosition(index)
        writeInt(value)
        setPosition(backup)
    }

    /**
     * Works like updateInt for 2 bytes, but returns false for an out-of-range index instead of
     * throwing.
     */
    fun updateShort(value: Short, index: Int): Boolean {
        if (index >= 0 && (index+2 <= limit)) {
            val backup = this.position

            setPosition(index)
            writeShortBytes(value.toInt())
            setPosition(backup)

            return true
        }

        return false
    }

    @Synchronized
    @Throws(IOException::class)
    fun writeBytes( bytes: ByteArray){
        this.writeRaw(bytes,0,bytes.size)
    }

    @Throws(IOException::class)
    fun writeRaw(buffer: ByteArray, offset: Int, length: Int) {
        if (buffer.size < (offset + length)) {
            throw IOException(String.format("write failed. Index[%d] Length[%d]", buffer.size, offset + length))
        }

        // Capacity is ensured before the copy, so the copy always fits in the array.
        reserve(position + length)

        System.arraycopy(buffer, offset, data, position, length)
        setPosition( position + length)
        // Limit becomes the new position even if it was larger before, so anything that lay past
        // it drops out of the readable range.
        setLimit(position)

    }

    @Throws(IOException::class)
    fun writeBlob(blob: ByteArray) {
        this.writeData(blob, 0, blob.size)
    }

    @Throws(IOException::class)
    fun writeData(dataToWrite: ByteArray, offset: Int, length: Int) {
        // Both versions write a length prefix before the bytes: a 4-byte int in version 1 and a
        // varint in version 2.
        if (version == 1) {
            writeVersionInt(length)
            writeRaw(dataToWrite, offset, length)
        }
        else {
            writeLengthPrefixed(dataToWrite, offset, length)
        }
    }

    /**
     * Write a byte value.
     *
     * @param value the value
     */
    fun writeByte(value: Int) {
        var maxSize = 0

        // Fixed-width and varint writers all store their bytes through this method. It grows the
        // array by 500 bytes only when position has reached the array's end, and it raises limit
        // only when the write goes past it.
        if (position >= data.size) {
            maxSize += 500
            ensureCapacity(maxSize + data.size)
        }
        data[position] = value.toByte()
        setPosition(position+1)
        if (position > limit) {
            setLimit(position)
        }
    }

    /**
     * Write a byte array.
     * @param buffer the byte array
     */
    @Throws(IOException::class)
    fun writeBuffer(buffer: ByteArray) {
        this.writeBytes(buffer)
    }

    /**
     * Write a shot value
     * @param value the short to write
     */
    fun writeShort(value: Int) {
        // The encoding depends on version: 2 fixed bytes in version 1, a varint in version 2.
        this.writeVersionShort(value)
    }

    @Throws(IOException::class)
    fun writeLengthPrefixed(dataToWrite: ByteArray, offset: Int, length: Int) {
        writeVarInt(length)
        writeRaw(dataToWrite, offset, length)
    }

    /**
     * Write a variable int value.
     *
     * @param value an int to be written as variable int
     */
    fun writeVarInt(value: Int) {
        var v = value
        do
        {
            // Writes 7 bits at a time, lowest first, and sets the high bit on every byte except
            // the last. Masking with 33554431 keeps the low 25 bits, which acts as an unsigned
            // shift, so a negative value ends after five bytes and reads back through readVarInt.
            // For example, 300 is written as 0xAC then 0x02.
            val w = v and 127
            v = v shr 7 and 33554431
            if (v == 0)
            {
                writeByte(w)
                break
            }
            writeByte(w or 128)
        }

        while (true)
    }

    /**
     * Write an encoded string
     *
     * @param sText the string
     */
    @Throws(IOException::class)
    fun writeEncodedString(sText: String) {
        var data = sText.toByteArray(Charset.forName("UTF-8"))

        var lsb = 0

        // UTF-16LE is chosen only when UTF-8 would take more than two bytes per char, as with text
        // made only of characters that need three UTF-8 bytes each. For example, "ab" stays UTF-8
        // and gets header (2 shl 1) + 0 = 4.
        if (data.size > (sText.length*2)) {
            lsb = 1
            data = sText.toByteArray(Charset.forName("UTF-16LE"))
        }

        writeVarInt((data.size shl 1) + lsb)
        writeBytes(data)
    }

    /**
     * Write an integer value
     *
     * @param value
     */
    fun writeInt(value: Int) {
        // v1 is the lowest byte and v4 the highest, each taken out by rotating and masking;
        // big-endian order writes v4 first.
        val v1 = value and 0xFF
        val v2 = Integer.rotateRight(value, 8) and 0xFF
        val v3 = Integer.rotateRight(value, 16) and 0xFF
        val v4 = Integer.rotateRight(value, 24) and 0xFF

        if (bigEndian) {
            writeByte(v4)
            writeByte(v3)
            writeByte(v2)
            writeByte(v1)
        } else {
            writeByte(v1)
            writeByte(v2)
            writeByte(v3)
            writeByte(v4)
        }
    }

    /**
     * Write a short value
     *
     * @param value
     */
    fun writeShortBytes(value: Int) {
        val v1 = value and 0xFF
        val v2 = Integer.rotateRight(value, 8) and 0xFF
        if (bigEndian) {
            writeByte(v2)
            writeByte(v1)
        } else {
            writeByte(v1)
            writeByte(v2)
        }
    }



    //-----------------------------------------------------------------
    // All field from now on
    // should reflect their parents function
    //-----------------------------------------------------------------
    fun writeVersionInt(value: Int) {
        if (version == 1) {
            writeInt(value)
        }
        else {
            writeVarInt(value)
        }
    }

    fun writeVersionShort(value: Int) {
        if (version == 1) {
            writeShortBytes(value)
        }
        else {
            // The value is cut to 16 bits and sign-extended, so 0xFFFF is written as the varint of
            // -1, which takes five bytes.
            writeVarInt(value.toShort().toInt())
        }
    }

    @Throws(IOException::class)
    fun writeString(sText: String) {
        if (version == 1) {
            // The prefix counts the UTF-16LE bytes plus the 2-byte zero terminator that
            // writeShort(0) writes in version 1. For example, "hi" gets prefix 6, then 4 text
            // bytes, then 00 00.
            writeVersionInt((sText.length+1)*2)
            writeBytes(sText.toByteArray(Charset.forName("UTF-16LE")))
            writeShort(0)
        }
        else {
            writeEncodedString(sText)
        }
    }

    //-----------------------------------------------------------------

    fun reserve(size: Int) {
        ensureCapacity(size)
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(CommBuffer::class.java)

        /**
         * Shares the caller's array instead of copying it, as the wrapping constructor does.
         */
        fun wrap(array: ByteArray, offset: Int, length: Int): CommBuffer {
            return CommBuffer(true, array, offset, length)
        }
    }
}

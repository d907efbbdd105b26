/*
 * Frames, masks, compresses, checks and parses binary messages in two wire formats, chosen by a
 * marker byte: -43 selects protocol 1 and -48 selects protocol 2. On receipt, deserialize reads a
 * MessageHeader and checks size, checksum and signature. It then undoes the XOR mask and the
 * compression and hands a body buffer to the subclass's readBody. On send, storeWithMode has the
 * subclass writeBody into a scratch buffer, may compress and mask it, writes header and body into
 * the target buffer, and patches size and checksum last. The header's flags word is shared state:
 * its bits select optional header fields and tell which body transforms apply.
 */
package app.comm

import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.SecureRandom
import comm.CommBuffer
import app.security.Compression
import app.security.IntCodec
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class CommMessage(type: Int) {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(CommMessage::class.java)

        // 7-byte key used by the XOR body mask
        private val maskKey: ByteArray = byteArrayOf(0, 0, 0, 0, 0, 0, 0)

        /**
         * Masks in place and undoes itself: byte i is XORed with (key[i % 7] * i) XOR a byte
         * derived from seed, so a second call with the same seed restores the data. An
         * out-of-range offset falls back to 0, and a non-positive or overlong length runs to the
         * array end; for a 10-byte array, offset 12 and length 0 give start 0 and len 10.
         */
        private fun xorBytes(data: ByteArray, offset: Int, length: Int, seed: Int) {
            val seedByte = (seed xor 0x95).toByte()
            val start = if (offset < 0 || offset >= data.size) 0 else offset
            val len = if (length <= 0 || length > data.size - start) data.size - start else length
            for (i in 0 until len) {
                val keyByte = maskKey[i % 7].toInt()
                data[start + i] = (data[start + i].toInt() xor ((keyByte * i) xor seedByte.toInt())).toByte()
            }
        }
    }

    /**
     * Wire header reused across calls; its flags back the is* properties below, and deserialize
     * overwrites it in place.
     */
    val header: MessageHeader = MessageHeader(type)
    var pendingId: Int = -1
    private var compressMode: Int = 1
    private val encryptMode: Int = 1

    /**
     * Message types that must carry a signature when the verifier has a key; other types are
     * accepted unsigned.
     */
    private fun needsSignature(): Boolean {
        return header.type == 0x17 || header.type == 0x19 || header.type == 0x1c || header.type == 0x64 || header.type == 0x8c
    }

    private fun hasVerifierKey(verifier: SignatureVerifier): Boolean = !verifier.getSignKey.invoke().isNullOrEmpty()

    /**
     * Flag bits: 1 response, 2 notification, 16 compressed body, 32 masked body, 512 signature
     * bytes in header; 4, 8 and 128 mark optional header fields.
     */
    open val isResponse: Boolean get() = (header.flags and 1) == 1

    open val isNotification: Boolean get() = (header.flags and 2) == 2

    open val isCompressed: Boolean get() = (header.flags and 16) != 0

    open val isEncrypted: Boolean get() = (header.flags and 32) != 0

    open val hasSignature: Boolean get() = (header.flags and 512) != 0

    open val sequenceId: Int get() = header.sequence

    open val sessionId: Int get() = header.sessionId

    open val type: Int get() = header.type

    /**
     * Returns false on malformed input and throws CommSecurityException when signature rules fail;
     * on success the buffer ends past this message, ready for the next one. The lock keeps
     * concurrent calls off the shared header.
     */
    @Synchronized
    @Throws(IOException::class)
    open fun deserialize(buffer: CommBuffer, verifier: SignatureVerifier): Boolean {
        // Start of the message, used for the size bound and as the checksum origin.
        val startPos = buffer.currentPosition

        if (!header.deserialize(buffer)) {
            logger.error("_header.deserialize failed. for {}", this)
            return false
        }

        val protocolVer = if (header.marker == -43) 1 else 2
        logger.debug("Load msg and deserialize it by using COMM{}", protocolVer)

        val msgSize = header.size
        // Accepts sizes from 7 up to but excluding 0x2000000 that also fit in the bytes after
        // startPos; e.g. size 500 with only 300 bytes available is rejected.
        if (msgSize >= 7 && msgSize < 0x2000000 && msgSize <= buffer.getLimit() - startPos) {

            if (protocolVer == 1) {
                val checksum = header.checksum.toShort()
                // The checksum field is zeroed before the checksum is recomputed
                buffer.updateInt(0, buffer.currentPosition - 4)
                // Enforced only for masked messages with a nonzero stored value; the comparison
                // covers msgSize bytes from startPos with the field already zeroed, as
                // storeWithMode computed it.
                val hasChecksum = isEncrypted && checksum.toInt() != 0
                if (hasChecksum && checksum != Checksum.computeChecksum(buffer.getBuffer(), startPos, msgSize)) {
                    logger.error("Wrong checksum for {}", this)
                    return false
                }
            }

            // Bytes after the header (mask value plus body); the signature covers exactly these,
            // before unmasking or decompression.
            var remaining = msgSize - (buffer.currentPosition - startPos)
            // Three cases: no signature flag, flag with empty bytes, bytes present; the first two
            // are errors only for needsSignature types when the verifier has a key, the third
            // verifies for every type.
            if (!header.hasSignatureBytes()) {
                if (needsSignature() && hasVerifierKey(verifier)) {
                    logger.error("Message (type: {}) does not have a signature flag", header.type)
                    throw CommSecurityException("Message (type: ${header.type}) signature verification failed: no signature flag")
                }
            } else if (header.signature.isEmpty()) {
                logger.error("Signature in message header is empty")
                if (needsSignature() && hasVerifierKey(verifier)) {
                    throw CommSecurityException("Message (type: ${header.type}) signature verification failed: no signature")
                }
            } else {
                val sig = header.signature
                val body = ByteArray(remaining)
                System.arraycopy(buffer.getBuffer(), buffer.currentPosition, body, 0, remaining)
                if (!verifier.verify(body, sig)) {
                    logger.error("Message (type: {}) signature verification failed", header.type)
                    throw CommSecurityException("Message signature verification failed")
                }
                logger.debug("Message (type: {}) signature verification passed", header.type)
            }

            // Protocol 1 masked bodies begin with a 4-byte value that yields the mask seed; the
            // rest is unmasked in place in the caller's buffer.
            if (protocolVer == 1 && isEncrypted) {
                val maskVal = buffer.readLength()
                remaining -= 4
                xorBytes(buffer.getBuffer(), buffer.getPosition(), remaining, maskVal xor -43)
            }

            val cb: CommBuffer
            if (isCompressed) {
                var bodySize = header.bodySize
                if (protocolVer == 1) {
                    bodySize = IntCodec.transform(bodySize)
                }
                // bodySize is the uncompressed length, so it must be below 0x2000000 and not
                // smaller than the compressed byte count; in protocol 1 it goes through
                // IntCodec.transform, as storeWithMode does.
                if (bodySize >= 0x2000000 || bodySize < remaining) {
                    logger.error("wrong nBodySize = {}", bodySize)
                    return false
                }
                val decompressed = Compression.decompress(ByteArrayInputStream(buffer.getBuffer(), buffer.currentPosition, remaining), protocolVer != 1)
                if (decompressed == null) {
                    logger.error("cannot decompress message !!! {}", this)
                    return false
                }
                cb = CommBuffer(decompressed, 0, decompressed.size)
                // Protocol 1 consumes the compressed bytes here and zeroes remaining, so the skip
                // after readBody moves no further; protocol 2 leaves that to the final skip.
                if (protocolVer == 1) {
                    buffer.skip(remaining)
                    remaining = 0
                }
            } else {
                // Uncompressed bodies are read over the same array, from the current position,
                // limited to remaining bytes.
                cb = CommBuffer(buffer.getBuffer(), buffer.getPosition(), remaining)
            }

            cb.setVersion(if (protocolVer == 1) 1 else 2)
            if (!readBody(cb)) {
                logger.error("deserialize error. message {}", this)
                return false
            }

            // Leaves the outer buffer at the start of the next message.
            buffer.skip(remaining)
            return true
        }

        logger.error("nMsgSize error/ for {}", this)
        return false
    }

    @Synchronized
    @Throws(IOException::class)
    open fun store(buffer: CommBuffer): Boolean = storeWithMode(buffer, ServiceConfig.version)

    /**
     * Resets buffer first, discarding prior content. protocolVer picks the frame layout and
     * compression variant, while the body is written with ServiceConfig.version; returns true
     * unless an exception propagates.
     */
    @Synchronized
    @Throws(IOException::class)
    open fun storeWithMode(buffer: CommBuffer, protocolVer: Int): Boolean {
        logger.debug("Start to store msg {} by using COMM{}", this, ServiceConfig.version)
        // Keeps only bits 1, 2, 4 and 8, dropping compressed, masked, signature and extra bits
        // left from earlier use; e.g. flags 0x231 becomes 0x1.
        header.flags = header.flags and 15
        val bodyBuf = CommBuffer()
        bodyBuf.setVersion(ServiceConfig.version)
        writeBody(bodyBuf)
        // Uncompressed length; header.bodySize gets this value even when the body is then
        // compressed.
        val bodyLen = bodyBuf.getLimit()

        // Bodies over 100 bytes are compressed, and the result is kept only if smaller; a 400-byte
        // body that shrinks to 120 bytes sets flag 16 and is replaced.
        if (compressMode != 0 && bodyLen > 100) {
            val result = Compression.compress(bodyBuf.getBuffer(), 0, bodyBuf.getLimit(), protocolVer != 1)
            if (result.size < bodyLen) {
                header.flags = header.flags or 16
                bodyBuf.reset()
                bodyBuf.writeBuffer(result)
            }
        }

        if (protocolVer == 1) {
            val maskBuf = CommBuffer()
            // Non-empty bodies are masked with a random seed, and a derived value is placed before
            // them for the reader.
            if (encryptMode == 1 && bodyBuf.getLimit() > 0) {
                header.flags = header.flags or 32
                val rng = SecureRandom()
                rng.setSeed(System.currentTimeMillis())
                val rnd = rng.nextInt()
                xorBytes(bodyBuf.getBuffer(), 0, bodyBuf.getLimit(), rnd xor 0x456789)
                maskBuf.writeVersionInt(rnd xor 0xffba985c.toInt())
            }
            buffer.reset()
            buffer.setVersion(1)
            header.bodySize = IntCodec.transform(bodyLen)
            header.checksum = 0
            // Marker -43 makes header.serialize use the protocol 1 layout; the checksum field
            // stays 0 until patched.
            header.marker = -43
            header.serialize(buffer)
            // Position of the checksum field, taken right after the header is written.
            val checksumPos = buffer.getLimit() - 4
            buffer.writeRaw(maskBuf.getBuffer(), 0, maskBuf.getLimit())
            buffer.writeRaw(bodyBuf.getBuffer(), 0, bodyBuf.getLimit())
            // The total length goes into the size field at offset 0 before the checksum is
            // computed, so the checksum covers the final size; the checksum short is patched in
            // last.
            buffer.updateInt(buffer.getLimit(), 0)
            buffer.updateShort(Checksum.computeChecksum(buffer.getBuffer(), 0, buffer.getLimit()).toShort(), checksumPos)
        } else {
            buffer.reset()
            buffer.setVersion(2)
            // Protocol 2 frames have no mask or checksum; serialize writes bodySize only when flag
            // 16 is set.
            header.bodySize = bodyLen
            header.marker = -48
            header.serialize(buffer)
            buffer.writeRaw(bodyBuf.getBuffer(), 0, bodyBuf.getLimit())
            buffer.updateInt(buffer.getLimit(), 0)
        }

        return true
    }

    /**
     * Subclasses parse their payload from a buffer already unmasked and decompressed, returning
     * false on bad content.
     */
    @Throws(IOException::class)
    protected abstract fun readBody(buf: CommBuffer): Boolean

    /**
     * Subclasses append their payload; storeWithMode then compresses and frames it.
     */
    @Throws(IOException::class)
    protected abstract fun writeBody(buf: CommBuffer): Boolean

    override fun toString(): String {
        return "[Type: $type, Flags: {Response: $isResponse, Notification: $isNotification, Compressed: $isCompressed, Encrypted: $isEncrypted} Session Id: $sessionId, Sequence Id: $sequenceId, Has Signature: $hasSignature]"
    }

    /**
     * Header record for both layouts; marker selects the layout serialize writes, and deserialize
     * sets it from the wire.
     */
    class MessageHeader(type: Int) {
        var size: Int = 0
        var type: Int = 0
        private var encoding: Int = 1
        var flags: Int = 0
        var marker: Int = -43
        var sequence: Int = 0
        var sessionId: Int = 0
        var bodySize: Int = 0
        private var extra: Int = 0
        var checksum: Int = 0
        var signature: ByteArray = ByteArray(0)
            private set

        /**
         * type is assigned after reset so the constructor value survives.
         */
        init {
            reset()
            this.type = type
        }

        /**
         * Protocol 2 only: sets presence bits for optional fields holding non-default values so
         * serialize writes them; this method sets bits and never clears them.
         */
        private fun updateFlags() {
            if (sequence != 0) flags = flags or 8
            if (extra != 0) flags = flags or 128
            if (encoding != 1) flags = flags or 4
        }

        @Throws(IOException::class)
        fun deserialize(buf: CommBuffer): Boolean {
            reset()
            // Size and marker come first; a marker other than -43 or -48 returns false with the
            // other fields left reset.
            size = buf.readInt()
            marker = buf.readByte().toInt()

            if (marker == -43 || marker == -48) {
                if (marker == -43) {
                    buf.setVersion(1)
                    // Protocol 1 has a fixed order with every field present; type is one unsigned
                    // byte, so 0 to 255.
                    type = buf.readByte().toInt() and 0xFF
                    sequence = buf.readLength()
                    encoding = buf.readByte().toInt() and 0xFF
                    flags = buf.readLength()
                    extra = buf.readByte().toInt() and 0xFF
                    sessionId = buf.readLength()
                    bodySize = buf.readLength()
                    val rawChecksum = buf.readLength()
                    // Only the upper 16 bits hold the checksum; e.g. 0x12340000 gives 0x1234.
                    checksum = (rawChecksum shr 16) and 0xFFFF
                    if (hasSignatureBytes()) {
                        signature = buf.readBinary()
                    }
                } else if (marker == -48) {
                    buf.setVersion(2)
                    // Optional fields follow in the order encoding, sequence, extra, signature,
                    // body size, each gated by its flag bit; serialize writes the same order.
                    type = buf.readLength()
                    flags = buf.readLength()
                    if (hasEncoding()) {
                        encoding = buf.readByte().toInt() and 0xFF
                    }
                    if (hasSequence()) {
                        sequence = buf.readLength()
                    }
                    if (hasExtraField()) {
                        extra = buf.readLength()
                    }
                    if (hasSignatureBytes()) {
                        signature = buf.readBinary()
                    }
                    if ((flags and 16) != 0) {
                        bodySize = buf.readLength()
                    }
                }
                return true
            }
            return false
        }

        fun hasExtraField(): Boolean = (flags and 128) == 128

        fun hasEncoding(): Boolean = (flags and 4) == 4

        fun hasSequence(): Boolean = (flags and 8) == 8

        fun hasSignatureBytes(): Boolean = (flags and 512) != 0

        /**
         * Leaves marker and signature untouched, so they keep earlier values until overwritten.
         */
        fun reset() {
            size = 0
            type = 0
            sequence = 0
            encoding = 1
            flags = 0
            extra = 0
            sessionId = 0
            bodySize = 0
            checksum = 0
        }

        @Throws(IOException::class)
        fun serialize(buf: CommBuffer): Boolean {
            // Protocol 1 writes all fields whatever the flags, truncating type and extra to one
            // byte; e.g. type 0x164 is written as 0x64.
            if (marker == -43) {
                buf.setVersion(1)
                buf.writeInt(size)
                buf.writeByte(-43)
                buf.writeByte(type and 0xFF)
                buf.writeVersionInt(sequence)
                buf.writeByte(encoding and 0xFF)
                buf.writeVersionInt(flags)
                buf.writeByte(extra and 0xFF)
                buf.writeVersionInt(sessionId)
                buf.writeVersionInt(bodySize)
                buf.writeVersionInt(checksum)
                if (hasSignatureBytes()) {
                    buf.writeBlob(signature)
                }
            } else {
                // Flags are updated before being written so the presence bits match the optional
                // fields that follow.
                updateFlags()
                buf.setVersion(2)
                buf.writeInt(size)
                buf.writeByte(marker.toInt())
                buf.writeVersionInt(type)
                buf.writeVersionInt(flags)
                if (hasEncoding()) {
                    buf.writeByte(encoding and 0xFF)
                }
                if (hasSequence()) {
                    buf.writeVersionInt(sequence)
                }
                if (hasExtraField()) {
                    buf.writeVersionInt(extra)
                }
                if (hasSignatureBytes()) {
                    buf.writeBlob(signature)
                }
                if ((flags and 16) != 0) {
                    buf.writeVersionInt(bodySize)
                }
            }
            return true
        }
    }
}

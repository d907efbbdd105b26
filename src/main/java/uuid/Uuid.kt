/*
 * Holds a 128-bit UUID as two longs and builds equality, ordering and hex-dash text from them.
 * Parsing and byte formatting go through UuidHelper, and fromLongs returns one shared instance for
 * the all-zero value.
 */
package uuid

import java.io.Serializable

class Uuid private constructor(
    private val mostSigBits: Long,
    private val leastSigBits: Long,
) : Comparable<Uuid>, Serializable {

    /**
     * Compares the high long first and the low long only on a tie, both as unsigned, so -1L (all
     * ones) sorts above 1L.
     */
    fun compareUuids(other: Uuid): Int {
        if (mostSigBits != other.mostSigBits) {
            return mostSigBits.toULong().compareTo(other.mostSigBits.toULong())
        }
        return leastSigBits.toULong().compareTo(other.leastSigBits.toULong())
    }

    fun toHexDashString(): String {
        // Dashes at 8, 13, 18 and 23 leave groups of 8, 4, 4, 4 and 12 characters; the start-end
        // pairs cover each long's range once, in order.
        val bytes = ByteArray(36)
        UuidHelper.putLongBytes(mostSigBits, bytes, 0, 0, 4)
        bytes[8] = '-'.code.toByte()
        UuidHelper.putLongBytes(mostSigBits, bytes, 9, 4, 6)
        bytes[13] = '-'.code.toByte()
        UuidHelper.putLongBytes(mostSigBits, bytes, 14, 6, 8)
        bytes[18] = '-'.code.toByte()
        UuidHelper.putLongBytes(leastSigBits, bytes, 19, 0, 2)
        bytes[23] = '-'.code.toByte()
        UuidHelper.putLongBytes(leastSigBits, bytes, 24, 2, 8)
        return bytes.decodeToString()
    }

    override operator fun compareTo(other: Uuid): Int = compareUuids(other)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is Uuid
            && mostSigBits == other.mostSigBits
            && leastSigBits == other.leastSigBits
    }

    /**
     * Equal Uuids have equal longs and therefore equal hashes; distinct values can still collide.
     */
    override fun hashCode(): Int = (mostSigBits xor leastSigBits).hashCode()

    override fun toString(): String = toHexDashString()

    companion object {
        private val NIL: Uuid = Uuid(0L, 0L)

        val nil: Uuid
            get() = NIL

        fun fromLongs(mostSigBits: Long, leastSigBits: Long): Uuid {
            if (mostSigBits == 0L && leastSigBits == 0L) {
                return nil
            }
            return Uuid(mostSigBits, leastSigBits)
        }

        fun parse(uuidString: String): Uuid {
            // 32 characters are read as bare hex and 36 as the dashed form; the error message cuts
            // the input to 64 characters.
            return when (uuidString.length) {
                32 -> UuidHelper.fromHexString(uuidString)
                36 -> UuidHelper.fromHexDashString(uuidString)
                else ->
                    throw IllegalArgumentException(
                        "Expected either a 36-char string in the standard hex-and-dash UUID format or a 32-char hexadecimal string, but was \"${UuidCodec.truncateForErrorMessage(uuidString, 64)}\" of length ${uuidString.length}"
                    )
            }
        }
    }
}

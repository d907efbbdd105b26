/*
 * Thin wrappers that pass Uuid formatting and parsing straight to UuidCodec without adding logic.
 */
package uuid

internal object UuidHelper {
    fun putLongBytes(value: Long, dst: ByteArray, index: Int, start: Int, end: Int) {
        UuidCodec.formatBytesInto(value, dst, index, start, end)
    }

    fun fromHexString(hexString: String): Uuid = UuidCodec.parseHexString(hexString)

    fun fromHexDashString(hexDashString: String): Uuid = UuidCodec.parseHexDashString(hexDashString)
}

package uuid

/**
 * The hex text of a [Uuid]: 32 lower-case hex digits, or 36 with dashes at 8, 13, 18 and 23.
 */
internal object UuidCodec {
    private const val HEX_DIGITS = "0123456789abcdef"

    /** Writes bytes [start] until [end] of [value] (0 is the highest) as two hex digits each, from [index] on. */
    fun formatBytesInto(value: Long, dst: ByteArray, index: Int, start: Int, end: Int) {
        var at = index
        for (byteIndex in start until end) {
            val byte = (value ushr (56 - 8 * byteIndex)).toInt() and 0xff
            dst[at++] = HEX_DIGITS[byte shr 4].code.toByte()
            dst[at++] = HEX_DIGITS[byte and 0xf].code.toByte()
        }
    }

    fun parseHexString(hexString: String): Uuid =
        Uuid.fromLongs(parseHalf(hexString, 0, 16), parseHalf(hexString, 16, 32))

    fun parseHexDashString(hexDashString: String): Uuid {
        for (dash in intArrayOf(8, 13, 18, 23)) {
            require(hexDashString[dash] == '-') {
                "Expected '-' (hyphen) at index $dash, but was '${hexDashString[dash]}'"
            }
        }
        return parseHexString(
            hexDashString.substring(0, 8) + hexDashString.substring(9, 13) + hexDashString.substring(14, 18) +
                hexDashString.substring(19, 23) + hexDashString.substring(24)
        )
    }

    fun truncateForErrorMessage(text: String, maxLength: Int): String =
        if (text.length <= maxLength) text else text.substring(0, maxLength) + "..."

    private fun parseHalf(text: String, start: Int, end: Int): Long {
        var result = 0L
        for (i in start until end) {
            val digit = Character.digit(text[i], 16)
            require(digit >= 0) { "Expected a hexadecimal digit at index $i, but was '${text[i]}'" }
            result = (result shl 4) or digit.toLong()
        }
        return result
    }
}

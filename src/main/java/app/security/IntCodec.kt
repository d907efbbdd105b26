package app.security

/**
 * Masks an int field of a COMM1 frame. The transform is its own inverse, so the same call encodes
 * and decodes.
 */
object IntCodec {
    @JvmStatic
    fun transform(value: Int): Int = Integer.reverseBytes(value)
}

/*
 * Copies one stream into another through a single buffer, or reads a whole stream into a byte
 * array; neither stream is closed here.
 */
package app.io

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlin.math.max

fun InputStream.copyInto(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var bytesCopied: Long = 0
    val buffer = ByteArray(bufferSize)
    var bytes = read(buffer)
    // read returns -1 only at end of stream, so a 0-byte read keeps the loop going.
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = read(buffer)
    }
    return bytesCopied
}

fun InputStream.readToByteArray(): ByteArray = ByteArrayOutputStream(max(DEFAULT_BUFFER_SIZE, available()))
    .apply { copyInto(this) }.toByteArray()

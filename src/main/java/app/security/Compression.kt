/*
 * Wraps java.util.zip deflate and inflate for byte arrays, where nowrap selects raw deflate data
 * instead of the zlib header and checksum format. compress writes the given slice of the input
 * through a DeflaterOutputStream and returns the finished bytes. decompress reads an input stream
 * to its end in 16 KiB chunks. Each call owns its Deflater or Inflater and ends it in a finally
 * block, because a stream built with a supplied one does not free its native memory on close.
 */
package app.security

import org.slf4j.LoggerFactory
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream

/**
 * Data compression utils.
 */
object Compression {

    private val logger = LoggerFactory.getLogger(Compression::class.java)

    /**
     * Compress data.
     */
    @JvmStatic
    fun compress(
        uncompressedData: ByteArray, offset: Int, length: Int, nowrap: Boolean
    ): ByteArray {
        val deflater = Deflater(Deflater.DEFAULT_COMPRESSION, nowrap)
        try {
            ByteArrayOutputStream().use { byteArrayStream ->
                DeflaterOutputStream(byteArrayStream, deflater).use { deflaterStream ->
                    try {
                        // An IOException here is logged and not rethrown, so the method still
                        // returns whatever was written.
                        deflaterStream.write(uncompressedData, offset, length)
                    } catch (ex: IOException) {
                        logger.error("compressData failed", ex)
                    }
                }
                // Runs after the inner use block has closed the deflater stream, which writes the
                // final compressed block; reading earlier would return incomplete data.
                return byteArrayStream.toByteArray()
            }
        } finally {
            deflater.end()
        }
    }

    /**
     * Decompress data.
     */
    @JvmStatic
    fun decompress(dataStream: InputStream, nowrap: Boolean): ByteArray? {
        val inflater = Inflater(nowrap)
        return try {
            // Closing the InflaterInputStream also closes the caller's dataStream.
            InflaterInputStream(dataStream, inflater).use { inflaterStream ->
                ByteArrayOutputStream().use { byteArrayOut ->
                    val buffer = ByteArray(16384)
                    var length = inflaterStream.read(buffer, 0, buffer.size)
                    // read returns -1 at the end of the stream, and any value not above zero ends
                    // the loop.
                    while (length > 0) {
                        byteArrayOut.write(buffer, 0, length)
                        length = inflaterStream.read(buffer, 0, buffer.size)
                    }
                    byteArrayOut.toByteArray()
                }
            }
        } catch (e: IOException) {
            logger.error("data decompression failed", e)
            // Corrupt or truncated input arrives as an IOException, including ZipException, and
            // yields null instead of partial output.
            null
        } finally {
            inflater.end()
        }
    }
}

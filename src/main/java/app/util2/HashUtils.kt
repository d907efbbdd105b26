/*
 * Computes a lowercase hex SHA-256 of a stream, reading it in 8192-byte chunks and checking for
 * cancellation between chunks.
 */
package app.util2

import java.io.InputStream
import java.security.MessageDigest
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

suspend fun sha256Hex(input: InputStream): String {
    val digest = MessageDigest.getInstance("SHA-256")
    input.readChunks { buffer, bytesRead ->
        digest.updateDigest(buffer, bytesRead)
    }
    // The 32-byte digest becomes 64 hex characters; "%02x" renders byte -1 as "ff".
    return digest.digest().joinToString("") { it.toHex() }
}

private fun MessageDigest.updateDigest(buffer: ByteArray, bytesRead: Int) = update(buffer, 0, bytesRead)
private fun Byte.toHex() = "%02x".format(this)

suspend fun InputStream.readChunks(onChunk: (ByteArray, Int) -> Unit) {
    val buffer = ByteArray(8192)
    var bytesRead = read(buffer)
    while (bytesRead >= 0) {
        coroutineContext.ensureActive()
        // The same buffer is reused for every chunk, so only its first bytesRead bytes are valid.
        onChunk(buffer, bytesRead)
        bytesRead = read(buffer)
    }
}

package app.util2

import java.io.ByteArrayInputStream
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class HashUtilsTest {
    @Test
    fun checksumCoversEveryChunk() = runBlocking {
        // Larger than one read chunk, so the digest is fed several chunks, the last one short.
        val bytes = ByteArray(20_000) { (it * 31).toByte() }
        val expected = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        assertEquals(expected, sha256Hex(ByteArrayInputStream(bytes)))
    }
}

package app.util2

import android.content.ContentResolver
import android.net.Uri
import kotlinx.coroutines.ensureActive
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import kotlin.coroutines.coroutineContext

/**
 * Content URI read, write, fingerprint and permission operations.
 */
object ContentUriStorage {

    /**
     * Computes the fingerprint of the content at [uri].
     * Returns null if the content can't be read.
     */
    suspend fun readText(resolver: ContentResolver, uri: Uri): String? {
        val result: Result<String> = try {
            Result.success(
                openInputStream(resolver, uri).use { input ->
                    sha256Hex(input)
                }
            )
        } catch (e: Throwable) {
            // Propagates cancellation instead of reporting it as a read failure
            coroutineContext.ensureActive()
            Result.failure(e)
        }
        return result.getOrNull()
    }

    /**
     * Copies content from [source] to [dest] unless [dest] already matches [expected],
     * then verifies that the checksum of [dest] matches [expected].
     * The destination is deleted if writing or verification fails.
     */
    suspend fun copyVerified(
        resolver: ContentResolver,
        source: Uri,
        dest: Uri,
        expected: String
    ) {
        // The source is opened first, so a missing source fails before the destination is read,
        // written or deleted.
        openInputStream(resolver, source).use { input ->
            val actual = readText(resolver, dest)
            // readText returns null for an unreadable destination, which never equals the non-null
            // expected value, so only a matching destination skips the copy.
            if (actual == expected) {
                return
            }
            try {
                openOutputStream(resolver, dest).use { output ->
                    input.readChunks { buffer, length ->
                        output.write(buffer, 0, length)
                    }
                }
                // The hash is taken after use has closed the output stream, so all written bytes
                // are flushed before verification.
                val finalHash = readText(resolver, dest)
                if (finalHash != expected) {
                    throw IllegalStateException("Checksum validation failed")
                }
            } catch (e: Exception) {
                // deleteFile catches its own failures, so the original exception is always the one
                // rethrown.
                deleteFile(resolver, dest)
                throw e
            }
        }
    }

    /**
     * Deletes the file at [uri]. Returns the number of deleted rows, or the failure.
     */
    fun deleteFile(resolver: ContentResolver, uri: Uri): Result<Int> = runCatching {
        resolver.delete(uri, null, null)
    }

    /**
     * Opens an [InputStream] for reading from [uri].
     * Caller must close the stream.
     */
    fun openInputStream(resolver: ContentResolver, uri: Uri): InputStream {
        // A null stream becomes FileNotFoundException, so callers handle one failure path only.
        return resolver.openInputStream(uri) ?: throw FileNotFoundException()
    }

    /**
     * Opens an [OutputStream] for writing to [uri].
     * Caller must close the stream.
     */
    fun openOutputStream(resolver: ContentResolver, uri: Uri): OutputStream {
        return resolver.openOutputStream(uri) ?: throw FileNotFoundException()
    }

    /**
     * Takes a persistable read permission grant for [uri].
     */
    fun takePersistablePermission(resolver: ContentResolver, uri: Uri) {
        resolver.takePersistableUriPermission(uri, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /**
     * Releases the read grant of all persisted URI permissions, ignoring failures.
     */
    fun releaseAllPersistedPermissions(resolver: ContentResolver) {
        val permissions = resolver.persistedUriPermissions
        // Each release is wrapped separately, so one failing URI does not stop the remaining
        // releases.
        permissions.forEach { permission ->
            runCatching {
                resolver.releasePersistableUriPermission(
                    permission.uri,
                    android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
        }
    }
}

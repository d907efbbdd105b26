/*
 * Copies attachment content between an attachment entry, looked up by checksum through the package
 * manager, and a cache file named by that checksum. The same checksum string keys both places, so
 * a cache file and its entry pair up by name. Copy methods run on the IO dispatcher and create the
 * cache directory first. Instances come only from the factory, as the constructor is private.
 */
package app.attachment

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import app.util2.ContentUriStorage
import app.util2.DispatcherProvider
import app.util2.FileUtils
import app.util2.MobileControlUris
import kotlinx.coroutines.withContext

class FileShare private constructor(context: Context, private val dispatchers: DispatcherProvider) {
    private val cacheDir = FileUtils.getCacheFile(context)
    private val contentResolver = context.contentResolver
    private val packageManager = context.packageManager

    suspend fun copyToCache(checksum: String) {
        withContext(dispatchers.ioDispatcher()) {
            cacheDir.mkdirs()
            val sourceUri = MobileControlUris.requireAttachmentUri(packageManager, checksum)
            val targetUri = getCacheFileUri(checksum)
            ContentUriStorage.copyVerified(contentResolver, sourceUri, targetUri, checksum)
            // The source is deleted only after the verified copy returns, so a copy that throws
            // leaves the source entry in place.
            ContentUriStorage.deleteFile(contentResolver, sourceUri)
        }
    }

    suspend fun transferFile(sourceUri: Uri, checksum: String) = withContext(dispatchers.ioDispatcher()) {
        cacheDir.mkdirs()
        val cacheUri = getCacheFileUri(checksum)
        val targetUri = MobileControlUris.requireAttachmentUri(packageManager, checksum)
        ContentUriStorage.copyVerified(contentResolver, sourceUri, cacheUri, checksum)
        // The target is filled from the cache copy, so the first copy must finish before this one.
        ContentUriStorage.copyVerified(contentResolver, cacheUri, targetUri, checksum)
    }

    suspend fun clearAll(checksumList: List<String>) = withContext(dispatchers.ioDispatcher()) {
        deleteFiles(checksumList)
        // Cache files are removed before entries for each checksum in the list.
        deleteEntries(checksumList)
    }

    private fun deleteFile(checksum: String) {
        getCacheFile(checksum).delete()
    }

    private fun deleteFiles(checksumList: List<String>) {
        checksumList.forEach { deleteFile(it) }
    }

    fun deleteEntry(checksum: String) {
        // Unlike the copy paths, a missing entry yields null here and nothing is deleted; this
        // call does not switch to the IO dispatcher itself.
        MobileControlUris.getAttachmentUri(packageManager, checksum)?.let {
            ContentUriStorage.deleteFile(contentResolver, it)
        }
    }

    private fun deleteEntries(checksumList: List<String>) {
        checksumList.forEach { deleteEntry(it) }
    }

    suspend fun checkExists(checksum: String) = withContext(dispatchers.ioDispatcher()) {
        val uri = getCacheFileUri(checksum)
        // Returns true only when the cached file's full text equals the checksum string.
        ContentUriStorage.readText(contentResolver, uri) == checksum
    }

    private fun getCacheFile(checksum: String) = FileUtils.resolveFile(cacheDir, checksum)

    private fun getCacheFileUri(checksum: String) = Uri.fromFile(getCacheFile(checksum))

    companion object Factory {
        fun create(context: Context, dispatchers: DispatcherProvider) = FileShare(context, dispatchers)
    }
}

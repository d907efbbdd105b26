/*
 * Helpers for attachment files: building cache paths, deriving extensions and MIME types from file
 * names, reading the name and size behind a content Uri, and opening file and zip streams.
 * getMimeType builds on getExtension, and the platform MIME map is fetched lazily on the first
 * lookup.
 */
package app.util2

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import app.attachment.FileInfo
import app.attachment.PartialFileInfo
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import java.util.zip.ZipOutputStream

object FileUtils {
    private val mimeTypeMap: MimeTypeMap by lazy { createMimeTypeMap() }

    // extensions always reported as plain text
    private val textExtensions = listOf("log", "yml", "yaml", "ini", "cfg", "env", "prop", "conf")
    private fun createMimeTypeMap() = MimeTypeMap.getSingleton()

    fun getCacheFile(context: Context): File = resolveFile(context.cacheDir, "attachment")

    fun resolveFile(
        parent: File,
        fileName: String,
    ): File = File(parent, fileName)

    /**
     * Takes the text after the last dot and lowercases it, so "Photo.JPG" gives "jpg". A name with
     * no dot, or whose only dot comes first such as ".env", gives null.
     */
    fun getExtension(fileName: String): String? =
        fileName.lastIndexOf(".").let {
            if (it > 0) {
                fileName.substring(it + 1).lowercase(Locale.ROOT)
            } else {
                null
            }
        }

    fun getMimeType(fileName: String): String {
        val fileExtension = getExtension(fileName)
        // The listed extensions take priority over the platform map, so "app.LOG" yields
        // text/plain. Anything the map cannot resolve falls back to application/octet-stream.
        return if (fileExtension in textExtensions) {
            "text/plain"
        } else {
            mimeTypeMap.getMimeTypeFromExtension(fileExtension)
        } ?: "application/octet-stream"
    }

    fun getFileInfo(
        context: Context,
        uri: Uri,
    ): FileInfo {
        // If the resolver returns no cursor, this throws IllegalStateException; use closes the
        // cursor either way.
        return context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)
            cursor.moveToFirst()
            val fileName = cursor.getString(nameIndex)
            val fileSize = cursor.getLong(sizeIndex)
            // An empty display name throws IllegalStateException.
            check(fileName.isNotEmpty()) { "File name is empty for $uri" }
            PartialFileInfo(fileName, fileSize, uri)
        }
            ?: throw IllegalStateException("File info not found for $uri")
    }

    fun openInputStream(file: File) = FileInputStream(file)

    fun createZipOutputStream(outputStream: ByteArrayOutputStream): ZipOutputStream = ZipOutputStream(outputStream)
}

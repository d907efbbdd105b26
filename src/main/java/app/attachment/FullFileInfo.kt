/*
 * Pairs a FileInfo with a checksum string, forwarding uri, description, displayName, size and
 * fileName to the wrapped object; equality compares both the wrapped object and the checksum.
 */
package app.attachment

import android.net.Uri

data class FullFileInfo(private val fileInfo: FileInfo, val checksum: String) : FileInfo{
    override val uri: Uri
        get() = fileInfo.uri

    override val description: String
        get() = fileInfo.description

    override val displayName: String
        get() = fileInfo.displayName

    override val size: Long
        get() = fileInfo.size

    override val fileName: String
        get() = fileInfo.fileName
}

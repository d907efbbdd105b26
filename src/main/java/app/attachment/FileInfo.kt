package app.attachment

import android.net.Uri
import app.util2.FileUtils

/**
 * A file picked for upload or received for download, as the chat rows and the transfers see it.
 */
interface FileInfo {
    val uri: Uri
    val fileName: String
    val displayName: String
    val size: Long

    /**
     * Text shown under the file name; the display name unless an implementation has its own.
     */
    val description: String
        get() = displayName

    /**
     * The extension of the file name as the attachment config checks it; empty when it has none.
     */
    val extension: String
        get() = FileUtils.getExtension(fileName).orEmpty()
}

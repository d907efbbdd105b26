package app.attachment

import android.net.Uri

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
}

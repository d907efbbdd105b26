package app.attachment

import android.net.Uri

/**
 * A user action that opens a downloaded attachment at [uri].
 */
interface DocumentAction {
    val uri: Uri
}

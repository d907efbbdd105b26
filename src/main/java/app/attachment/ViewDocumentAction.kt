/*
 * A DocumentAction with a private room id, file metadata and the uri it overrides.
 */
package app.attachment

import android.net.Uri

data class ViewDocumentAction(
    private val roomId: String,
    val metadata: FileInfo,
    override val uri: Uri
) : DocumentAction

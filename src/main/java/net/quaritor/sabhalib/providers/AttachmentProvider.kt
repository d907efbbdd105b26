/*
 * A FileProvider that takes the MIME type from the URI's displayName query parameter via
 * FileUtils. It uses FileProvider's own lookup when that parameter is absent or FileUtils returns
 * null.
 */
package net.quaritor.sabhalib.providers

import android.net.Uri
import androidx.core.content.FileProvider
import app.util2.FileUtils

class AttachmentProvider : FileProvider() {

  override fun getType(uri: Uri): String? = uri.getQueryParameter("displayName")?.let { FileUtils.getMimeType(it) } ?: super.getType(uri)

  companion object
}

/*
 * A content provider that serves log files from the app's files directory, chosen by a numeric
 * last path segment. Only openFile returns data; getType, query and insert return null, and update
 * and delete return 0.
 */
package net.quaritor.sabhalib.providers

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import mu.KLogging
import app.util2.FileUtils
import java.io.File

class LogsProvider : ContentProvider() {

  override fun onCreate(): Boolean = true

  override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
    return resolveLogFile(uri)?.let {
      // The requested mode is not consulted; the descriptor is always opened read-only.
      ParcelFileDescriptor.open(it, ParcelFileDescriptor.MODE_READ_ONLY)
    }
  }

  override fun getType(uri: Uri): String? = null

  override fun query(
    uri: Uri,
    projection: Array<String?>?,
    selection: String?,
    selectionArgs: Array<String?>?,
    sortOrder: String?
  ): Cursor? = null

  override fun insert(uri: Uri, values: ContentValues?): Uri? = null

  override fun update(
    uri: Uri,
    values: ContentValues?,
    selection: String?,
    selectionArgs: Array<out String?>?
  ): Int = 0

  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Int = 0

  private fun resolveLogFile(uri: Uri): File? {
    val context = context ?: return null
    val baseDir = context.filesDir ?: return null
    // The last segment must parse as an Int. A missing or non-numeric segment is logged and gives
    // null, so openFile returns null.
    val index = uri.lastPathSegment?.toIntOrNull()
    if (index == null) {
      logger.error { "The uri is not valid: $uri" }
      return null
    }
    // Index 0 maps to the base name; for example, ".../3" maps to sabha.3.log.
    val fileName = if (index == 0) "sabha.log" else "sabha.$index.log"
    return FileUtils.resolveFile(baseDir, fileName)
  }

  companion object : KLogging()
}

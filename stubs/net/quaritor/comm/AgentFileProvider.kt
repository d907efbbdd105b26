// Stand-in for the device agent's file content provider (authority "<agent package>.fileContent"),
// part of another program that can't be had here. The library writes a file to upload under the
// path its upload request names (%appdata%/chat/attachment/<checksum>) and reads a downloaded file
// from there; this provider keeps each such file in the agent's "%appdata%" folder, the same one
// the stand-in server (SignalingServer.appDataDir) reads uploads from and writes downloads to.
package net.quaritor.comm

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

class AgentFileProvider : ContentProvider() {

    override fun onCreate(): Boolean = true

    /** The agent's "%appdata%" folder; by default the one the stand-in server uses. */
    var appDataDir = File(System.getProperty("java.io.tmpdir"), "agent-appdata")

    /** The file kept under [path] ("%appdata%/..." or relative to that folder). */
    fun fileFor(path: String): File = File(appDataDir, path.trimStart('/').removePrefix("%appdata%/"))

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = fileFor(uri.encodedPath.orEmpty())
        if (mode.contains('w')) file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        if (fileFor(uri.encodedPath.orEmpty()).delete()) 1 else 0

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}

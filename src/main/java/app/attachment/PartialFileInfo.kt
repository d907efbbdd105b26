/*
 * Holds a file's name, byte size and uri, and builds displayName as the name with its size in
 * parentheses, using 1024 per unit step and the largest unit the size reaches.
 */
package app.attachment

import android.net.Uri
import kotlin.math.round

data class PartialFileInfo(
    override val fileName: String,
    private val fileSize: Long,
    override val uri: Uri
) : FileInfo {

    override val size: Long
        get() = fileSize

    private fun formatSize(): String {
        return when {
            size >= (1 shl 30) -> formatInUnit((1 shl 30)) + "GB"
            size >= (1 shl 20) -> formatInUnit((1 shl 20)) + "MB"
            size >= (1 shl 10) -> formatInUnit((1 shl 10)) + "KB"
            else -> "${size}B"
        }
    }

    /**
     * Example: 1536 bytes with unit 1024 gives 15360/1024 = 15, rounded then divided by 10 is 1.5,
     * so "1.5KB"; results of 10 or more drop the decimal.
     */
    private fun formatInUnit(unit: Int): String {
        val asTenUnits = size.toDouble() * 10 / unit
        val asDouble = round(asTenUnits) / 10
        return if (asDouble >= 10) asDouble.toInt().toString()
        else asDouble.toString()
    }

    override val displayName: String
        get() = fileName + " (" + formatSize() + ")"
}

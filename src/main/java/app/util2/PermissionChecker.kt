/*
 * Reports whether the given context currently holds the camera or record-audio permission. Any
 * result other than PERMISSION_GRANTED gives false.
 */
package app.util2

import android.content.Context
import android.content.pm.PackageManager

object PermissionChecker {
    fun hasCameraPermission(context: Context): Boolean =
        context.checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    fun hasMicrophonePermission(context: Context): Boolean =
        context.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
}

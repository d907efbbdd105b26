/*
 * Answers picture-in-picture and overlay permission queries through the system services of the
 * given context.
 */
package app.call.ui

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import app.util2.BuildFlags

class PipPermissionChecker(
    private val ctx: Context
) : PipPermissionQuery {

    private val appOpsManager = ctx.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

    /**
     * Returns if Picture-in-Picture (PiP) mode is allowed by:
     * - the build flag check
     * - User-provided permission AppOpsManager.OPSTR_PICTURE_IN_PICTURE
     */
    override fun isPictureInPictureAllowed(): Boolean {
        // Both checks must pass. Below Oreo the app op is never queried. checkOpNoThrow returns a
        // mode rather than throwing, and any mode other than MODE_ALLOWED counts as denied.
        return BuildFlags.instance.isAtLeastOreo() &&
                appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    ctx.applicationInfo.uid,
                    ctx.packageName
                ) == AppOpsManager.MODE_ALLOWED
    }

    /**
     * Returns if overlay permission is granted by user
     */
    override fun canDrawOverlays(): Boolean {
        return Settings.canDrawOverlays(ctx)
    }

    override fun hasPictureInPictureFeature(): Boolean {
        // The device must also report the picture-in-picture system feature.
        return BuildFlags.instance.isAtLeastOreo() &&
                ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }
}

package callui

import app.call.ui.PipPermissionQuery

/**
 * Picks the picture-in-picture mode of the call screen: native where the device has it and the
 * user allows it, else the overlay window when the overlay permission is granted.
 */
class PipManager(private val query: PipPermissionQuery) {
    fun isNativePipSupported(): Boolean = query.hasPictureInPictureFeature()

    fun isNativePipAllowed(): Boolean = query.isPictureInPictureAllowed()

    fun isOverlayPipEnabled(): Boolean =
        query.canDrawOverlays() && !(isNativePipSupported() && isNativePipAllowed())
}

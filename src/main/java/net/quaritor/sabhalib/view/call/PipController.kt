package net.quaritor.sabhalib.view.call

import app.call.ui.PipPermissionQuery

/**
 * What the permission prompt asks for picture in picture: the native mode where the device has it,
 * else the overlay window. The states are read again by [refresh]; a reset forgets the state read
 * before the user is sent to its settings screen.
 */
class PipController(private val query: PipPermissionQuery) {
    private var pipSupported = false
    private var pipAllowed = false
    private var overlayAllowed = false

    fun refresh() {
        pipSupported = query.hasPictureInPictureFeature()
        pipAllowed = query.isPictureInPictureAllowed()
        overlayAllowed = query.canDrawOverlays()
    }

    fun isPipEnabled(): Boolean = pipSupported && pipAllowed

    fun needsPipPermission(): Boolean = pipSupported && !pipAllowed

    fun needsOverlayPermission(): Boolean = !pipSupported && !overlayAllowed

    fun resetPipState() {
        pipAllowed = false
    }

    fun resetOverlayState() {
        overlayAllowed = false
    }

    fun describe(): String = "pipSupported = $pipSupported, pipAllowed = $pipAllowed, overlayAllowed = $overlayAllowed"
}

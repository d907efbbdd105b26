package app.call.ui

/** What the device and the user allow for picture in picture and overlay windows. */
interface PipPermissionQuery {
    fun isPictureInPictureAllowed(): Boolean

    fun canDrawOverlays(): Boolean

    fun hasPictureInPictureFeature(): Boolean
}

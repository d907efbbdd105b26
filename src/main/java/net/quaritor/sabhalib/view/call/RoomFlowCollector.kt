/*
 * Feeds each media track state from the camera status into a RoomUpdater.
 */
package net.quaritor.sabhalib.view.call

internal suspend fun RoomFlowCollector(activity: CallActivity) {
    activity.cameraStatus.mediaTrackStateFlow().collect(RoomUpdater(activity))
}

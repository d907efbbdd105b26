/*
 * Feeds each call event from the camera status into a StateUpdater.
 */
package net.quaritor.sabhalib.view.call

internal suspend fun StateCollector(activity: CallActivity) {
    activity.cameraStatus.callEventFlow().collect(StateUpdater(activity))
}

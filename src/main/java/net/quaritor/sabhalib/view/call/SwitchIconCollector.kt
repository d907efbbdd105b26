/*
 * Feeds each text-chat state from the camera status into a SwitchIconUpdater.
 */
package net.quaritor.sabhalib.view.call

internal suspend fun SwitchIconCollector(activity: CallActivity) {
    activity.cameraStatus.textChatStateFlow().collect(SwitchIconUpdater(activity))
}

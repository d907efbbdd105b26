/*
 * Passes each media track state to the activity, then refreshes its camera icon, small view,
 * layout and video icon in that order.
 */
package net.quaritor.sabhalib.view.call

import kotlinx.coroutines.flow.FlowCollector

import peer.call.MediaTrackState

internal class RoomUpdater(private val activity: CallActivity) : FlowCollector<MediaTrackState> {
    override suspend fun emit(value: MediaTrackState) {
        applyUpdate(value)
    }

    /**
     * Only the first call gets the state; the four refreshes after it take no argument.
     */
    private suspend fun applyUpdate(state: MediaTrackState) {
        activity.setCameraStatusOf(state)
        activity.updateCameraIconOf()
        activity.toggleSmallViewOf()
        activity.updateLayoutOf()
        activity.updateVideoIconOf()
    }
}

package net.quaritor.sabhalib.view.call

import kotlinx.coroutines.flow.FlowCollector
import peer.call.MediaTrackState

internal class CallInfoCollector(
    private val activity: CallActivity
) : FlowCollector<MediaTrackState?> {

    override suspend fun emit(value: MediaTrackState?) {
        handleCallStatus(value)
    }

    private fun handleCallStatus(status: MediaTrackState?) {
        // A null state (no track yet) is skipped, so the mic status and button keep their values.
        activity.setMicStatusOf(status ?: return)
        // Runs after the status is stored, so the button reflects the new value.
        activity.updateMicButtonOf()
    }
}

/*
 * Applies each call event to the activity: its camera state always, the ring state only when the
 * event is a first camera frame, and then the back-press handler.
 */
package net.quaritor.sabhalib.view.call

import camera.state.CallEvent
import camera.state.CameraFirstFrameState
import kotlinx.coroutines.flow.FlowCollector

internal class CallEventCollector(
    private val activity: CallActivity
) : FlowCollector<CallEvent> {
    override suspend fun emit(value: CallEvent) {
        handleCallEvent(value)
    }

    private fun handleCallEvent(event: CallEvent) {
        activity.setCameraStateOf(event)
        when (event) {
            is CameraFirstFrameState -> {
                // Second argument left at its default value
                activity.ringStateProvider.update(true)
            }
            else -> {}
        }
        // Runs for every event type, after the state updates, not only in the first-frame case.
        activity.onBackPressedHandler()
    }
}

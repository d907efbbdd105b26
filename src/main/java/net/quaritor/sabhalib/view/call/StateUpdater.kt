/*
 * Applies each call event to the activity's mic state, then refreshes the mic-enabled view.
 */
package net.quaritor.sabhalib.view.call

import kotlinx.coroutines.flow.FlowCollector

import app.audio2.CallDisconnectEvent
import app.audio2.CallEvent
import call.state.RingStateProvider

internal class StateUpdater(private val activity: CallActivity) : FlowCollector<CallEvent> {
    override suspend fun emit(value: CallEvent) {
        handleState(value)
    }

    private suspend fun handleState(event: CallEvent) {
        // Every event, disconnect included, reaches setMicStateOf first.
        activity.setMicStateOf(event)
        // A disconnect event also force-stops the ring state provider before the mic-enabled
        // refresh runs.
        if (event is CallDisconnectEvent) {
            val ringStateProvider: RingStateProvider = activity.ringStateProvider
            // The first argument keeps its default value.
            ringStateProvider.stop(force = true)
        }
        activity.updateMicEnabledOf()
    }
}

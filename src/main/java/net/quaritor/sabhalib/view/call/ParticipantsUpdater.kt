package net.quaritor.sabhalib.view.call

import kotlinx.coroutines.flow.FlowCollector

/**
 * Elements are untyped; setUsers gets each list exactly as emitted.
 */
internal class ParticipantsUpdater(private val activity: CallActivity) : FlowCollector<List<*>> {
    override suspend fun emit(value: List<*>) {
        updateParticipants(value)
    }

    private suspend fun updateParticipants(list: List<*>) {
        activity.getRoomNameOf().setUsers(list)
    }
}

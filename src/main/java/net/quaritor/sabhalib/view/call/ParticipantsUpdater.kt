/*
 * Forwards each participant list from a flow straight to the activity's room-name view, so the
 * view shows the latest list; collect drives emit.
 */
package net.quaritor.sabhalib.view.call

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.view.chat.viewmodel.ChatUserViewModel

/**
 * setUsers gets each list exactly as emitted.
 */
internal class ParticipantsUpdater(private val activity: CallActivity) : FlowCollector<List<ChatUserViewModel>> {
    override suspend fun emit(value: List<ChatUserViewModel>) {
        updateParticipants(value)
    }

    private suspend fun updateParticipants(list: List<ChatUserViewModel>) {
        activity.roomNameTextView.setUsers(list)
    }
}

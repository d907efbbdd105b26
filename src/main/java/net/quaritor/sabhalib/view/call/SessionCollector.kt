/*
 * Forwards each call snapshot unchanged to the activity as its video state, with no filtering or
 * deduplication here.
 */
package net.quaritor.sabhalib.view.call

import app.callstate.CallSnapshot
import kotlinx.coroutines.flow.FlowCollector

internal class SessionCollector(
    private val activity: CallActivity
) : FlowCollector<CallSnapshot> {

    override suspend fun emit(value: CallSnapshot) {
        handleSession(value)
    }

    private fun handleSession(session: CallSnapshot) {
        activity.setVideoStateOf(session)
    }
}

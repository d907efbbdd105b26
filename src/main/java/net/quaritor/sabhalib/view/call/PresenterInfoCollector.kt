/*
 * Tracks the presenting peer across emissions. It keeps the last holder in a reference owned by
 * the caller, so each update can tell a continuing call from a new one.
 */
package net.quaritor.sabhalib.view.call

import app.callstate.PeerCallHolder
import app.callstate.isSameCall
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class PresenterInfoCollector(
    private val activity: CallActivity,
    private val previous: Ref.ObjectRef<PeerCallHolder?>
) : FlowCollector<PeerCallHolder> {

    override suspend fun emit(value: PeerCallHolder) {
        handlePeerInfo(value)
    }

    private fun handlePeerInfo(holder: PeerCallHolder) {
        val callInfo = holder.callInfo
        when (callInfo) {
            null -> {
                activity.clearPresenter()
            }
            else -> {
                // Compares against the holder from the previous emission, because previous is
                // overwritten only after this branch.
                if (holder.isSameCall(previous.element)) {
                    activity.updateCallInfoOf(callInfo)
                } else {
                    activity.presentNewPeer(callInfo)
                }
            }
        }
        // Stored even when callInfo is null, so the next emission compares against this cleared
        // holder.
        previous.element = holder
        // A null callInfo sets the name text to null.
        activity.presenterName.text = callInfo?.remoteUser
        activity.showParticipantsOf()
    }
}

/*
 * When update is called, points the connectable call's peer connection at the view setup's
 * localPipRender as its local renderer.
 */
package net.quaritor.sabhalib

import net.quaritor.sabhalib.data.call.ConnectableCall
import app.call.ui.CallViewSetup

internal class ConnectableCallUpdater(
    private val call: ConnectableCall,
    private val callViewSetup: CallViewSetup
) {
    suspend fun update() {
        call.peerConnectionManager.setLocalRenderer(callViewSetup.localPipRender)
    }
}

/*
 * Hands each collected connected transport to the call manager's handleConnectedTransport, so the
 * manager can be collected from a flow; the handling itself is done by the manager.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport

internal class ConnectedTransportCollector(
    private val callManager: CallManager2
) : FlowCollector<IConnectedTransport> {
    override suspend fun emit(value: IConnectedTransport) {
        onConnectedTransport(value)
    }

    private suspend fun onConnectedTransport(transport: IConnectedTransport) {
        callManager.handleConnectedTransport(transport)
    }
}

/*
 * Reports whether a transport is an IConnectedTransport; it only checks the type and does not
 * suspend.
 */
package app.attachment

import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport

class ConnectedTransportCheck {
    suspend operator fun invoke(transport: ITransport): Boolean {
        return transport is IConnectedTransport
    }
}

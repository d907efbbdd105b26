/*
 * Treats two values as equal when both or neither are IConnectedTransport, so only a change in
 * connectedness counts as different.
 */
package app.signaling

import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport

object ConnectedTransportPredicate : (Any?, Any?) -> Boolean
{
    override operator fun invoke(previous: Any?, next: Any?): Boolean
    {
        val previousConnected = previous is IConnectedTransport
        val nextConnected = next is IConnectedTransport
        return previousConnected && nextConnected || !previousConnected && !nextConnected
    }
}

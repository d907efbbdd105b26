package net.quaritor.sabhalib

import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport

// Two values count as equivalent when both or neither are connected transports
internal object ConnectedTransportPredicate : (Any?, Any?) -> Boolean {
    /**
     * Two different connected transports compare as equivalent, so swapping one for another is no
     * difference.
     */
    override fun invoke(
        a: Any?,
        b: Any?
    ): Boolean =
        a is IConnectedTransport && b is IConnectedTransport ||
            a !is IConnectedTransport && b !is IConnectedTransport
}

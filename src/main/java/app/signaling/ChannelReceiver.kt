/*
 * Suspends until the wrapped label channel yields its next element, then returns it.
 */
package app.signaling

import kotlinx.coroutines.channels.ReceiveChannel

class ChannelReceiver(private val label: ReceiveChannel<Any?>) {
    suspend fun receive(): Any? {
        return label.receive()
    }
}

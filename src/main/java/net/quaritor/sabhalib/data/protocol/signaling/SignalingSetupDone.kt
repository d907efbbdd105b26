/*
 * Connected-transport state that only holds the ConnectionConfig it was given and returns it
 * unchanged.
 */
package net.quaritor.sabhalib.data.protocol.signaling

class SignalingSetupDone(private val connection: ConnectionConfig) : IConnectedTransport {
    override fun getConnectionConfig(): ConnectionConfig {
        return connection
    }
}

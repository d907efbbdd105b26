/*
 * Connected transport state holding base, session and connection configs, returning the stored
 * connection from getConnectionConfig.
 */
package net.quaritor.sabhalib.data.protocol.signaling

class SignalingAuthorizationDone(

    val base: BaseConfig,

    val session: SessionConfig,

    val connection: ConnectionConfig

) : IConnectedTransport {
    override fun getConnectionConfig(): ConnectionConfig = connection
}

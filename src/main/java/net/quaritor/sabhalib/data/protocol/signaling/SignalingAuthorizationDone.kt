package net.quaritor.sabhalib.data.protocol.signaling

/**
 * Authorization succeeded: holds base, session and connection configuration together.
 */
class SignalingAuthorizationDone(

    override val base: BaseConfig,

    override val session: SessionConfig,

    override val connection: ConnectionConfig

) : IConnectedTransport

/*
 * Setup-stage transport state holding a base config and the session config its interface demands.
 */
package net.quaritor.sabhalib.data.protocol.signaling

class SignalingAuthorizationPending(

    val base: BaseConfig,

    override val session: SessionConfig

) : ISetupTransport

/*
 * Setup-stage transport state carrying a base config plus the session config ISetupTransport
 * requires.
 */
package net.quaritor.sabhalib.data.protocol.signaling

class SignalingAuthorizationFailed(

    val base: BaseConfig,

    override val session: SessionConfig

) : ISetupTransport

/*
 * Configured transport state carrying only a base config, with no session or connection.
 */
package net.quaritor.sabhalib.data.protocol.signaling

class SignalingSetupFailed(

    val base: BaseConfig

) : IConfiguredTransport

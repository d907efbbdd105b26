/*
 * Marks setup-stage transport states that also expose a session configuration.
 */
package net.quaritor.sabhalib.data.protocol.signaling

sealed interface ISetupTransport : IConfiguredTransport {

    val session: SessionConfig

}

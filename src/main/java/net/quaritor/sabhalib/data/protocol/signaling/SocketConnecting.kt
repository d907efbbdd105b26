/*
 * Configured transport state holding only a base config, without session or connection data.
 */
package net.quaritor.sabhalib.data.protocol.signaling

class SocketConnecting(

    val base: BaseConfig

) : IConfiguredTransport

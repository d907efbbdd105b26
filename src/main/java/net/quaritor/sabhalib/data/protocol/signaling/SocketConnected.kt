/*
 * Configured transport state holding just a base config; nothing session-related is attached.
 */
package net.quaritor.sabhalib.data.protocol.signaling

class SocketConnected(

    val base: BaseConfig

) : IConfiguredTransport

/*
 * Wraps a BaseConfig as an IConfiguredTransport, told apart from SocketOpened only by its type.
 */
package net.quaritor.sabhalib.data.protocol.signaling

internal class SocketOpening(val base: BaseConfig) : IConfiguredTransport

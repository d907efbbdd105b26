/*
 * Wraps a BaseConfig as an IConfiguredTransport, told apart from SocketOpening only by its type.
 */
package net.quaritor.sabhalib.data.protocol.signaling

internal class SocketOpened(val base: BaseConfig) : IConfiguredTransport

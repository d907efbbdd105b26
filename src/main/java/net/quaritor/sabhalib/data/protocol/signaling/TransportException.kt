/*
 * Exception subclass that carries only a message string, with no cause and no extra fields.
 */
package net.quaritor.sabhalib.data.protocol.signaling

class TransportException(message: String) : Exception(message) {

}

/*
 * Message base adding a destination, which must be assigned before being read.
 */
package app.comm

abstract class DestinedMessage(type: Int) : CommMessage(type) {
    lateinit var destination: String
}

package app.comm2

/**
 * The text payload that a CommMuxMessage carries.
 */
class AndroidSender(val text: String)

/**
 * The name the signaling layer gives the same payload.
 */
typealias CommMessage = AndroidSender

package app.comm2

/**
 * The text payload of a comm mux frame: one signaling message as JSON text.
 */
data class AndroidSender(val text: String)

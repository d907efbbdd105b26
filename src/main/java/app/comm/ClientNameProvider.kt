package app.comm

/**
 * Gives the client's name when a message is parsed; null when it has none.
 */
fun interface ClientNameProvider {
    fun getClientName(): String?
}

package app.comm

/**
 * Handles the parsed messages of the type it is registered for in the client.
 */
interface MessageHandler {
    fun handle(message: CommMessage, commClient: BaseClient)
}

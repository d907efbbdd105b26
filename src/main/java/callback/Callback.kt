package callback

/**
 * What the agent's comm service calls back on a connected client: connection changes, and the
 * frames it receives for the client (bytes from offset a, b bytes long).
 */
interface Callback {
    fun onConnecting()

    fun onConnected()

    fun onDisconnected()

    fun onData(bytes: ByteArray?, a: Int, b: Int)
}

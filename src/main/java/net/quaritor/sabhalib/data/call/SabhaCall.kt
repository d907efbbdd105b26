/*
 * Tracks the peer connection clients and the optional room server client of one call, and tears
 * them down together with the manager's streams. The setters, add, remove and teardown are
 * synchronized on the instance, but the two getters are not. Each change to the client list swaps
 * in a new read-only list instead of changing the old one, so a list returned earlier does not see
 * later adds or removes. close() does its work once, while closeConnections() can run any number
 * of times.
 */
package net.quaritor.sabhalib.data.call

import mu.KLogging
import org.quadenex.peerconnection.PeerConnectionClient
import org.quadenex.peerconnection.PeerConnectionManager

public class SabhaCall(public val roomId: String, public val peerConnectionManager: PeerConnectionManager) {
    /**
     * Set only at the end of close(); closeConnections() leaves it false.
     */
    private var alreadyClosed = false

    private var peerConnectionClients: List<PeerConnectionClient> =
        emptyList()

    private var roomServerClient: PeerConnectionClient? = null

    public fun getRoomServerClient(): PeerConnectionClient? {
        return roomServerClient
    }

    public fun getPeerConnectionClients(): List<PeerConnectionClient> {
        return peerConnectionClients
    }

    init {
        logger.debug { "_SC: init" }
    }

    @Synchronized
    public fun setRoomServerClient(client: PeerConnectionClient?) {
        logger.debug { "_SC: setRoomServerClient: ${client}" }
        this.roomServerClient = client
    }

    @Synchronized
    public fun addClient(peerConnectionClient: PeerConnectionClient) {
        logger.debug { "_SC: addClient: ${peerConnectionClient}" }
        // A duplicate client is added again, and removeClient drops only its first occurrence.
        this.peerConnectionClients = peerConnectionClients + peerConnectionClient
    }

    @Synchronized
    public fun removeClient(peerConnectionClient: PeerConnectionClient) {
        logger.debug { "_SC: removeClient: ${peerConnectionClient} " }
        this.peerConnectionClients = peerConnectionClients - peerConnectionClient
    }


    @Synchronized
    public fun close() {
        logger.debug { "_SC: close" }

        if (alreadyClosed) {
            logger.debug { "_SC: already closed" }
            return
        }

        closeConnections()
        this.peerConnectionManager.closeStreams()
        alreadyClosed = true
    }

    /**
     * Does not set alreadyClosed, so a later close() still stops clients and
     * closes streams.
     */
    @Synchronized
    public fun closeConnections() {
        for (peerConnectionClient in this.peerConnectionClients) {
            peerConnectionClient.stop()
        }

        this.roomServerClient?.stop()

        this.peerConnectionClients = emptyList()
        this.roomServerClient = null
    }

    public companion object : KLogging()
}

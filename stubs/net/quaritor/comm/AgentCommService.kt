// Stand-in for the device agent's comm service (intent action net.quaritor.comm.START_SERVICE),
// another program that can't be had here. Clients register through CommResponse.connectCommService;
// each frame a client sends is handed to the pluggable frameHandler (the server side behind the
// agent), and sendFrame delivers a frame back to every registered client through its callback.
package net.quaritor.comm

import android.app.Service
import android.content.Intent
import android.os.IBinder
import callback.Callback
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.quaritor.sabhalib.aidl.CommResponse

class AgentCommService : Service() {

    private val clients = ConcurrentHashMap<String, Callback>()

    /** Receives each frame a client sends; while it is null, frames are refused. */
    @Volatile
    var frameHandler: ((ByteArray) -> Unit)? = null

    private val binder = object : CommResponse.Stub() {
        override fun connectCommService(handleTypes: ByteArray, callback: Callback): String {
            val uuid = UUID.randomUUID().toString()
            clients[uuid] = callback
            callback.onConnected()
            return uuid
        }

        override fun sendBytes(bytes: ByteArray, offset: Int, length: Int): Int {
            val handler = frameHandler ?: return -1
            handler(bytes.copyOfRange(offset, offset + length))
            return 0
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /** Sends a frame to every registered client. */
    fun sendFrame(frame: ByteArray) {
        clients.values.forEach { it.onData(frame, 0, frame.size) }
    }

    /** The agent's link to the server went down (false) or came back (true): tells every client. */
    fun setLinkUp(up: Boolean) {
        clients.values.forEach { if (up) it.onConnected() else it.onDisconnected() }
    }

    override fun onDestroy() {
        clients.values.forEach { it.onDisconnected() }
        clients.clear()
    }
}

/*
 * Keeps a boolean authenticated state for the comm link, set to true on connect and false on
 * disconnect, and exposes it as a state flow. getConnectionState also re-emits the current value
 * each time a transport drops, because it combines that value with a counter that rises on each
 * drop.
 */
package app.comm2

import connection.ConnectionInfo
import mu.KLogging
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import net.quaritor.sabhalib.data.protocol.signaling.ITransport
import net.quaritor.sabhalib.data.protocol.signaling.SignalingSetupPending

class AuthStateHolder : CommMux {

    private val authState = MutableStateFlow(false)
    private val authStateFlow = authState.asStateFlow()
    private val droppedTransports = MutableStateFlow(0)

    override fun observeState(): StateFlow<Boolean> = authStateFlow

    override fun setEnabled(value: Boolean) {
        with(authState) {
            // Logs only real changes; assigning an equal value leaves the StateFlow silent.
            if (value != this.value) logger.info { authStateMessage(value) }
            this.value = value
        }
    }

    override fun onConnected(connectionInfo: ConnectionInfo?) = setEnabled(true)

    override fun onDisconnected(exception: Exception?) = setEnabled(false)

    override fun getConnectionState(): Flow<Boolean> = combine(authStateFlow, droppedTransports) { up, _ -> up }

    override fun createTransport(): ITransport = SignalingSetupPending

    override fun onTransportChanged(connected: Boolean) {
        // The counter value itself is ignored; incrementing it only forces combine to emit again,
        // giving true followed by true after one drop.
        if (!connected) droppedTransports.update { it + 1 }
    }

    companion object : KLogging() {
        private fun authStateMessage(value: Boolean) = "Comm authenticated state changed to $value"
    }
}

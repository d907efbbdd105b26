package app.comm

import callback.Callback

// Actions that BaseClient runs on each registered callback when the connection changes.

class ConnectingCallback : (Callback) -> Unit {
    override fun invoke(callback: Callback) = callback.onConnecting()
}

class ConnectedCallback : (Callback) -> Unit {
    override fun invoke(callback: Callback) = callback.onConnected()
}

class DisconnectedCallback : (Callback) -> Unit {
    override fun invoke(callback: Callback) = callback.onDisconnected()
}

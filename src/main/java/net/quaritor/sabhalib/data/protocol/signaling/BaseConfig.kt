/*
 * Groups the websocket URI, its autobahn WebSocketConnection, a token and roomServer so they can
 * be passed together.
 */
package net.quaritor.sabhalib.data.protocol.signaling

import io.crossbar.autobahn.websocket.WebSocketConnection

data class BaseConfig(
    val websocketUri: String,
    val webSocket: WebSocketConnection,
    val token: String,
    val roomServer: String
)

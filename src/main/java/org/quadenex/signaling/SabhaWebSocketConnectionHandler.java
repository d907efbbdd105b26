/*
 * Implements the Autobahn WebSocket callbacks for connection setup, connect, raw-byte messages,
 * ping and pong with empty bodies, so a subclass overrides only the ones it needs; each of these
 * calls simply returns.
 */
package org.quadenex.signaling;

import io.crossbar.autobahn.websocket.WebSocketConnection;
import io.crossbar.autobahn.websocket.interfaces.IWebSocketConnectionHandler;
import io.crossbar.autobahn.websocket.types.ConnectionResponse;

public abstract class SabhaWebSocketConnectionHandler implements IWebSocketConnectionHandler {

    @Override
    public void setConnection(WebSocketConnection connection) {

    }

    @Override
    public void onConnect(ConnectionResponse response) {

    }

    @Override
    public void onMessage(byte[] payload, boolean isBinary) {

    }

    @Override
    public void onPing() {

    }

    @Override
    public void onPing(byte[] payload) {

    }

    @Override
    public void onPong() {

    }

    @Override
    public void onPong(byte[] payload) {

    }
}

/*
 * Gives empty bodies for these Autobahn connection callbacks. A subclass then overrides only the
 * events it handles, and every other event shown is ignored.
 */
package solsaRen.signaling;

import io.crossbar.autobahn.websocket.WebSocketConnection;
import io.crossbar.autobahn.websocket.interfaces.IWebSocketConnectionHandler;
import io.crossbar.autobahn.websocket.types.ConnectionResponse;

/**
 * A no-op implementation of {@link IWebSocketConnectionHandler} for subclassing.
 */
public abstract class SabhaWebSocketConnectionHandler implements IWebSocketConnectionHandler {
    public void onConnect(ConnectionResponse response) {}
    /**
     * Both text and binary payloads are dropped unless a subclass overrides this.
     */
    public void onMessage(byte[] payload, boolean isBinary) {}
    public void onPing() {}
    public void onPing(byte[] payload) {}
    public void onPong() {}
    public void onPong(byte[] payload) {}
    public void setConnection(WebSocketConnection connection) {}
}

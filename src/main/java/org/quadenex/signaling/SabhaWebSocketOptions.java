/*
 * Autobahn WebSocket options fixed at a 3000 ms connect timeout, a reconnect interval of 0 and a
 * cap of 4 * 1024 * 1024 = 4,194,304 bytes on both frame and message payloads; only the auto-ping
 * interval comes from the caller.
 */
package org.quadenex.signaling;

import io.crossbar.autobahn.websocket.types.WebSocketOptions;

public class SabhaWebSocketOptions extends WebSocketOptions {

    public static final int MAX_PAYLOAD_SIZE_BYTES = 4 * 1024 * 1024;
    final int SOCKET_CONNECT_TIMEOUT_MS = 3000;

    final int RECONNECT_INTERVAL_MS = 0;

    public SabhaWebSocketOptions(int wsPingIntervalMs) {
        super();

        setSocketConnectTimeout(SOCKET_CONNECT_TIMEOUT_MS);
        setReconnectInterval(RECONNECT_INTERVAL_MS);
        setMaxFramePayloadSize(MAX_PAYLOAD_SIZE_BYTES);
        setMaxMessagePayloadSize(MAX_PAYLOAD_SIZE_BYTES);
        setAutoPingInterval(wsPingIntervalMs);

    }
}

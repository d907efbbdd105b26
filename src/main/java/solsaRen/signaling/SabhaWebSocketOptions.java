/*
 * Preset Autobahn WebSocket options with a 3-second connect timeout, a 4 MiB payload cap, and zero
 * reconnect and auto-ping intervals.
 */
package solsaRen.signaling;

import io.crossbar.autobahn.websocket.types.WebSocketOptions;

public class SabhaWebSocketOptions extends WebSocketOptions {

    /**
     * 1024 × 1024 × 4 = 4,194,304 bytes. The frame and message limits share it, so one frame may
     * carry a whole message.
     */
    public static final int MAX_PAYLOAD_SIZE_BYTES = 1024 * 1024 * 4;
    final int SOCKET_CONNECT_TIMEOUT_MS = 3000;
    final int RECONNECT_INTERVAL_MS = 0;

    public SabhaWebSocketOptions() {
        setSocketConnectTimeout(SOCKET_CONNECT_TIMEOUT_MS);
        setReconnectInterval(RECONNECT_INTERVAL_MS);
        setMaxFramePayloadSize(MAX_PAYLOAD_SIZE_BYTES);
        setMaxMessagePayloadSize(MAX_PAYLOAD_SIZE_BYTES);
        setAutoPingInterval(0);
    }
}

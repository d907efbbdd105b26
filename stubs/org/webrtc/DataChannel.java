// Stand-in for WebRTC's DataChannel (org.webrtc); the stand-in engine opens no data channels.
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    /** One message: its bytes and whether they are binary rather than UTF-8 text. */
    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    private final String label;
    private volatile State state = State.CONNECTING;
    private Observer observer;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }
}

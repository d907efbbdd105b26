// Stand-in for WebRTC's AudioSource (org.webrtc): the microphone source the factory makes.
package org.webrtc;

public class AudioSource {
    private volatile boolean disposed;

    AudioSource() {
    }

    public void dispose() {
        disposed = true;
    }

    boolean isLive() {
        return !disposed;
    }
}

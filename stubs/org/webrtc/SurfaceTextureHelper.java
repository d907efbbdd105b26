// Stand-in for WebRTC's SurfaceTextureHelper (org.webrtc): the capture thread's texture holder.
package org.webrtc;

public class SurfaceTextureHelper {
    private final String threadName;

    private SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
    }

    /**
     * Ignores sharedContext and starts no thread, unlike WebRTC's.
     */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
    }

    @Override
    public String toString() {
        return "SurfaceTextureHelper(" + threadName + ")";
    }
}

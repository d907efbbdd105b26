/*
 * Forwards frames to a target sink that can be swapped; both methods lock on the proxy, so
 * setTarget waits for a frame in delivery, and frames arriving with no target are dropped.
 */
package peer.call;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class VideoSinkProxy implements VideoSink {
    private VideoSink target;

    @Override
    public synchronized void onFrame(VideoFrame videoFrame) {
        if (this.target != null) {
            this.target.onFrame(videoFrame);
        }
    }

    public synchronized void setTarget(VideoSink videoSink) {
        this.target = videoSink;
    }
}

// Stand-in for WebRTC's VideoSource (org.webrtc): passes captured frames to its tracks.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {
    final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private final boolean isScreencast;
    private volatile boolean capturing;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            capturing = success;
        }

        @Override
        public void onCapturerStopped() {
            capturing = false;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (capturing) {
                for (VideoTrack track : tracks) {
                    track.deliver(frame);
                }
            }
        }
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    /**
     * Only forgets the tracks, so later frames reach none; WebRTC's dispose also frees the native
     * source.
     */
    public void dispose() {
        tracks.clear();
    }
}

// Stand-in for WebRTC's VideoTrack (org.webrtc): gives its source's frames to its sinks and senders.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    final List<RtpSender> senders = new CopyOnWriteArrayList<>();
    private final VideoSource source;

    VideoTrack(String id, VideoSource source) {
        super(id, VIDEO_TRACK_KIND);
        this.source = source;
        if (source != null) {
            source.tracks.add(this);
        }
    }

    public void addSink(VideoSink sink) {
        id();
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        id();
        sinks.remove(sink);
    }

    @Override
    public void dispose() {
        super.dispose();
        sinks.clear();
        if (source != null) {
            source.tracks.remove(this);
        }
    }

    /** A disabled track sends no frames, to its sinks or to the remote side. */
    void deliver(VideoFrame frame) {
        if (!isLive()) {
            return;
        }
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
        for (RtpSender sender : senders) {
            sender.transceiver.pc.forward(sender.transceiver, frame);
        }
    }
}

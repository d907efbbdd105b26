// Stand-in for WebRTC's MediaStream (org.webrtc): the id of the stream a remote track belongs to.
package org.webrtc;

public class MediaStream {
    private final String id;

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

// Stand-in for WebRTC's RtpTransceiver (org.webrtc): one media section of a peer connection.
package org.webrtc;

import java.util.Collections;
import java.util.List;

public class RtpTransceiver {
    public enum RtpTransceiverDirection {
        SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE, STOPPED;

        boolean sends() {
            return this == SEND_RECV || this == SEND_ONLY;
        }

        boolean receives() {
            return this == SEND_RECV || this == RECV_ONLY;
        }

        static RtpTransceiverDirection of(boolean send, boolean receive) {
            return send ? (receive ? SEND_RECV : SEND_ONLY) : (receive ? RECV_ONLY : INACTIVE);
        }
    }

    public static final class RtpTransceiverInit {
        final RtpTransceiverDirection direction;
        final List<String> streamIds;

        public RtpTransceiverInit(RtpTransceiverDirection direction, List<String> streamIds) {
            this.direction = direction;
            this.streamIds = streamIds;
        }

        public RtpTransceiverInit(RtpTransceiverDirection direction) {
            this(direction, Collections.emptyList());
        }
    }

    final PeerConnection pc;
    final MediaStreamTrack.MediaType mediaType;
    final RtpSender sender;
    final RtpReceiver receiver;
    String mid;
    RtpTransceiverDirection direction;
    RtpTransceiverDirection currentDirection;
    RtpTransceiverDirection negotiatedDirection;

    RtpTransceiver(PeerConnection pc, MediaStreamTrack.MediaType mediaType, RtpTransceiverDirection direction,
                   List<String> streamIds) {
        this.pc = pc;
        this.mediaType = mediaType;
        this.direction = direction;
        this.sender = new RtpSender(this, streamIds);
        this.receiver = new RtpReceiver();
    }

    public MediaStreamTrack.MediaType getMediaType() {
        return mediaType;
    }

    public String getMid() {
        return mid;
    }

    public RtpSender getSender() {
        return sender;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }

    public RtpTransceiverDirection getDirection() {
        return direction;
    }

    /** null until a description exchange has negotiated this section. */
    public RtpTransceiverDirection getCurrentDirection() {
        return currentDirection;
    }

    public boolean setDirection(RtpTransceiverDirection newDirection) {
        return pc.setDirection(this, newDirection);
    }

    String kind() {
        return mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO ? "audio" : "video";
    }
}

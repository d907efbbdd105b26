// Stand-in for WebRTC's RtpSender (org.webrtc): the local track a transceiver sends.
package org.webrtc;

import java.util.List;

public class RtpSender {
    final RtpTransceiver transceiver;
    List<String> streamIds;
    boolean hasSent;
    private volatile MediaStreamTrack track;
    private Integer maxBitrateBps;

    RtpSender(RtpTransceiver transceiver, List<String> streamIds) {
        this.transceiver = transceiver;
        this.streamIds = streamIds;
    }

    public MediaStreamTrack track() {
        return track;
    }

    /** Replaces the track without a new negotiation. */
    public boolean setTrack(MediaStreamTrack newTrack, boolean takeOwnership) {
        if (track instanceof VideoTrack) {
            ((VideoTrack) track).senders.remove(this);
        }
        track = newTrack;
        if (track instanceof VideoTrack) {
            ((VideoTrack) track).senders.add(this);
        }
        transceiver.pc.onSenderChanged();
        return true;
    }

    /** A copy of the sender's parameters: one encoding with its bitrate limit. */
    public RtpParameters getParameters() {
        RtpParameters parameters = new RtpParameters();
        RtpParameters.Encoding encoding = new RtpParameters.Encoding();
        encoding.maxBitrateBps = maxBitrateBps;
        parameters.encodings.add(encoding);
        return parameters;
    }

    public boolean setParameters(RtpParameters parameters) {
        if (parameters.encodings.size() != 1) {
            return false;
        }
        maxBitrateBps = parameters.encodings.get(0).maxBitrateBps;
        return true;
    }
}

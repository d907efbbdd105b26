// Stand-in for WebRTC's RtpParameters (org.webrtc): a sender's encodings and their bitrate limits.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {
    public static class Encoding {
        /** Null means no limit. */
        public Integer maxBitrateBps;
    }

    public final List<Encoding> encodings = new ArrayList<>();
}

// Stand-in for WebRTC's MediaConstraints (org.webrtc); the stand-in engine takes no constraints.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    /** A named constraint, such as "OfferToReceiveAudio" = "true". */
    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
}

/*
 * Immutable pair of video flags handed to a peer connection manager, built through Builder; both
 * flags default to false.
 */
package org.quadenex.peerconnection;

public class PeerConnectionManagerConfig {

    private final boolean startWithVideo;
    private final boolean isVideoAllowed;

    private PeerConnectionManagerConfig(final Builder builder) {
        // The builder's videoEnabled value becomes startWithVideo, and videoAllowed becomes
        // isVideoAllowed.
        startWithVideo  = builder.isVideoEnabled;
        isVideoAllowed = builder.isVideoAllowed;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isStartWithVideo() {
        return startWithVideo;
    }

    public boolean isVideoAllowed() {
        return isVideoAllowed;
    }

    public static final class Builder {
        private boolean isVideoEnabled;
        private boolean isVideoAllowed;

        private Builder() {
        }

        public PeerConnectionManagerConfig build() {
            return new PeerConnectionManagerConfig(this);
        }

        public Builder withVideoAllowed(final boolean videoAllowed) {
            isVideoAllowed = videoAllowed;
            return this;
        }

        /**
         * Sets the value that isStartWithVideo returns, not the one behind isVideoAllowed.
         */
        public Builder withVideoEnabled(final boolean videoEnabled) {
            isVideoEnabled = videoEnabled;
            return this;
        }
    }
}

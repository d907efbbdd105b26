/*
 * Immutable pair of video flags, whether to start with video and whether video is allowed, with
 * value-based equality, hashing and a readable string.
 */
package peer.call;

public final class PeerConnectionManagerConfig {
    private final boolean startWithVideo;
    private final boolean videoAllowed;

    /**
     * Any combination is accepted, including startWithVideo true with videoAllowed false; nothing
     * here checks them against each other.
     */
    public PeerConnectionManagerConfig(boolean startWithVideo, boolean videoAllowed) {
        this.startWithVideo = startWithVideo;
        this.videoAllowed = videoAllowed;
    }

    public final boolean getStartWithVideo() {
        return this.startWithVideo;
    }

    public final boolean getVideoAllowed() {
        return this.videoAllowed;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PeerConnectionManagerConfig)) {
            return false;
        }
        PeerConnectionManagerConfig that = (PeerConnectionManagerConfig) other;
        // Equal only when both flags match; null and other types fail the instanceof check above.
        if (this.startWithVideo != that.startWithVideo) {
            return false;
        }
        return this.videoAllowed == that.videoAllowed;
    }

    @Override
    public int hashCode() {
        // With Boolean.hashCode giving 1231 for true and 1237 for false, (true, true) hashes to
        // 1231 * 31 + 1231 = 39392, and swapping the two flags changes the hash.
        return (Boolean.hashCode(this.startWithVideo) * 31) + Boolean.hashCode(this.videoAllowed);
    }

    @Override
    public String toString() {
        return "PeerConnectionManagerConfig(startWithVideo=" + this.startWithVideo + ", videoAllowed=" + this.videoAllowed + ")";
    }
}

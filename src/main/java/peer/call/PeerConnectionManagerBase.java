/*
 * Shared base for peer connection managers that copies the two video flags from the config once,
 * at construction, into final fields subclasses read.
 */
package peer.call;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PeerConnectionManagerBase implements PeerConnectionManager {
    protected static final Logger LOG = LoggerFactory.getLogger("PeerConnectionManager");
    protected final boolean startWithVideo;
    protected final boolean videoAllowed;

    /**
     * Package-private, so only classes in peer.call can extend this base.
     */
    PeerConnectionManagerBase(PeerConnectionManagerConfig config) {
        this.startWithVideo = config.getStartWithVideo();
        this.videoAllowed = config.getVideoAllowed();
    }
}

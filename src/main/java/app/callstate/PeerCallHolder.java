/*
 * Wraps one PeerCallInfo in a final field set at construction; the getter returns that same
 * object.
 */
package app.callstate;

import solsaRen.peerconnection.PeerCallInfo;

public final class PeerCallHolder {
    private final PeerCallInfo callInfo;

    public PeerCallHolder(PeerCallInfo callInfo) {
        this.callInfo = callInfo;
    }

    public final PeerCallInfo getCallInfo() {
        return callInfo;
    }
}

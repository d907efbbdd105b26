/*
 * Gets the user id of a call's remote endpoint, or null when the call or its endpoint is null.
 */
package app.callstate;

import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint;

import solsaRen.peerconnection.PeerCallInfo;

public abstract class PeerCallUtils {
    public static final String getRemoteEndpointId(PeerCallInfo callInfo) {
        RouteEndpoint endpoint;
        if (callInfo != null && (endpoint = callInfo.getRemoteEndpoint()) != null) {
            return endpoint.getUserId();
        }
        return null;
    }
}

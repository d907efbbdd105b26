/*
 * Holds the state of one call with one peer: the room, the local and invited endpoints, the room
 * members, the media type, the connection mode, the video sink and renderer, and a changing
 * connection state. Instances come from the Builder or from the protected copy constructor.
 * Equality depends only on the room id and the invited user, so state changes never affect
 * equality. The connection state changes only through the onPeer methods, which are synchronized
 * on the instance like the state queries; the call type and the remote-video flag are updated
 * without locking.
 */
package org.quadenex.peerconnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.quadenex.signaling.MessageEndPoint;
import org.webrtc.SurfaceViewRenderer;

public class PeerCallInfo {

    private final String                 roomId;
    private final MessageEndPoint        inviteUser;
    private final MessageEndPoint        localUser;
    private final List<MessageEndPoint>   roomUserList;
    /**
     * Not final, because setCallType can change it after the instance is built.
     */
    private       CallType              callType;
    private final ProxyVideoSink         proxyVideoSink;
    private final SurfaceViewRenderer    surfaceViewRenderer;
    /**
     * Starts at UNKNOWN from the builder and afterwards changes only through the synchronized
     * onPeer methods.
     */
    private       PeerCallState          peerCallState;
    /**
     * The builder constructor never sets this, so a newly built instance starts at false; the copy
     * constructor carries the current value over.
     */
    private       boolean                isRemoteVideoTrackConnected;
    private final ConnectionMode         connectionMode;

    /**
     * Takes every builder field except the remote-video flag. The room user list is stored by
     * reference, so later changes to the caller's list show up here.
     */
    private PeerCallInfo(final Builder peerCallInfoBuilder) {
        roomId         = peerCallInfoBuilder.roomId;
        inviteUser     = peerCallInfoBuilder.inviteUser;
        localUser      = peerCallInfoBuilder.localUser;
        roomUserList   = peerCallInfoBuilder.roomUserList;
        callType       = peerCallInfoBuilder.callType;
        proxyVideoSink = peerCallInfoBuilder.videoSink;
        surfaceViewRenderer = peerCallInfoBuilder.surfaceViewRenderer;
        peerCallState       = peerCallInfoBuilder.callState;
        connectionMode      = peerCallInfoBuilder.connectionMode;
    }

    /**
     * Copies every field, including the current state and the remote-video flag. The room user
     * list reference is shared with the source, not duplicated.
     */
    protected PeerCallInfo(final PeerCallInfo peerCallInfo) {
        roomId         = peerCallInfo.roomId;
        inviteUser     = peerCallInfo.inviteUser;
        localUser      = peerCallInfo.localUser;
        roomUserList   = peerCallInfo.roomUserList;
        callType       = peerCallInfo.callType;
        proxyVideoSink = peerCallInfo.proxyVideoSink;
        surfaceViewRenderer = peerCallInfo.surfaceViewRenderer;
        peerCallState       = peerCallInfo.peerCallState;
        connectionMode      = peerCallInfo.connectionMode;
        isRemoteVideoTrackConnected = peerCallInfo.isRemoteVideoTrackConnected;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only roomId and inviteUser count, so two records for the same room and invited user are
     * equal even if their call types or states differ.
     */
    @Override public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final PeerCallInfo peerCallInfo = (PeerCallInfo) o;
        return Objects.equals(roomId, peerCallInfo.roomId) && Objects.equals(inviteUser, peerCallInfo.inviteUser);
    }

    public CallType getCallType() {
        return callType;
    }

    public ConnectionMode getConnectionMode() {
        return connectionMode;
    }

    public MessageEndPoint getInviteUser() {
        return inviteUser;
    }

    public MessageEndPoint getLocalUser() {
        return localUser;
    }

    public PeerCallState getPeerCallState() {
        return peerCallState;
    }

    public ProxyVideoSink getProxyVideoSink() {
        return proxyVideoSink;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Builds a new list of user ids on each call, in room-list order and keeping duplicates; a
     * null room list gives an empty list.
     */
    public List<String> getRoomUserIdList() {
        List<String> roomUserIdList = new ArrayList<>();
        if(roomUserList != null) {
            for (MessageEndPoint roomUser : roomUserList) {
                roomUserIdList.add(roomUser.userId);
            }
        }
        return roomUserIdList;
    }

    @Override public int hashCode() {
        // Hashes the same two fields that equals compares, so a changing state does not move an
        // instance between hash buckets.
        return Objects.hash(roomId, inviteUser);
    }

    public synchronized boolean isConnected() {
        return peerCallState == PeerCallState.CONNECTED;
    }

    /**
     * True only after a failure or a disconnect. UNKNOWN, CONNECTED, RECONNECTING and
     * CONNECTION_TIMED_OUT all give false, so a timed-out peer is not flagged by this check.
     */
    public synchronized boolean isPeerNeedToRecreateSdp() {
        return peerCallState == PeerCallState.FAILED || peerCallState == PeerCallState.DISCONNECTED;
    }

    public boolean isReceiveOnly() {
        return connectionMode == ConnectionMode.RECEIVE_ONLY;
    }

    public boolean isRemoteVideoTrackConnected() {
        return isRemoteVideoTrackConnected;
    }

    /**
     * Only VIDEO and SCREEN_CAPTURE_WITH_VIDEO count. SCREEN_CAPTURE_WITHOUT_VIDEO, AUDIO,
     * UNSPECIFIED and null all give false.
     */
    public boolean isVideoEnabled() {
        return callType != null && (callType == CallType.VIDEO || callType == CallType.SCREEN_CAPTURE_WITH_VIDEO);
    }

    public synchronized void onPeerConnected() {
        peerCallState = PeerCallState.CONNECTED;
    }

    public synchronized void onPeerDisconnected() {
        peerCallState = PeerCallState.DISCONNECTED;
    }

    public synchronized void onPeerFailed() {
        peerCallState = PeerCallState.FAILED;
    }

    public synchronized void onPeerReconnecting() {
        peerCallState = PeerCallState.RECONNECTING;
    }

    public synchronized void onPeerTimedOut() {
        peerCallState = PeerCallState.CONNECTION_TIMED_OUT;
    }

    /**
     * One-way: this sets the flag, and no method in this class clears it.
     */
    public void onRemoteVideoTrackConnected() {
        isRemoteVideoTrackConnected = true;
    }

    public void setCallType(final CallType callType) {
        this.callType = callType;
    }

    /**
     * Labels inviteUser as remoteUser and the sink as videoRendererCallbacks, and leaves out the
     * connection mode and the room user list.
     */
    @Override public String toString() {
        return "CallInfo{" + "roomId='" + roomId + '\'' + ", remoteUser='" + inviteUser + '\'' + ", localUser='" + localUser + '\'' + ", callType=" + callType + ", videoRendererCallbacks=" + proxyVideoSink + ", surfaceViewRenderer=" + surfaceViewRenderer + ", peerCallState=" + peerCallState + ", isRemoteVideoTrackConnected=" + isRemoteVideoTrackConnected + '}';
    }

    public enum CallType {
        UNSPECIFIED,
        AUDIO,
        VIDEO,
        SCREEN_CAPTURE_WITHOUT_VIDEO,
        SCREEN_CAPTURE_WITH_VIDEO
    }

    public enum PeerCallState {
        UNKNOWN,
        CONNECTED,
        DISCONNECTED,
        FAILED,
        RECONNECTING,
        CONNECTION_TIMED_OUT
    }

    public enum ConnectionMode {
        RECEIVE_SEND,
        RECEIVE_ONLY,
        SEND_ONLY
    }

    public static final class Builder {
        private String                 roomId;
        private MessageEndPoint        inviteUser;
        private MessageEndPoint        localUser;
        private List<MessageEndPoint>   roomUserList;
        /**
         * Builder defaults are an UNSPECIFIED call type, an UNKNOWN state and RECEIVE_SEND mode;
         * every other field stays null unless it is set.
         */
        private CallType               callType = CallType.UNSPECIFIED;
        private ProxyVideoSink         videoSink;
        private SurfaceViewRenderer    surfaceViewRenderer;
        private PeerCallState          callState = PeerCallState.UNKNOWN;
        private ConnectionMode         connectionMode = ConnectionMode.RECEIVE_SEND;

        private Builder() {
        }

        public PeerCallInfo build() {
            return new PeerCallInfo(this);
        }

        @SuppressWarnings("unused")
        public Builder withCallType(final CallType callType) {
            this.callType = callType;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withConnectionMode(final ConnectionMode connectionMode) {
            this.connectionMode = connectionMode;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withInviteUser(final MessageEndPoint inviteUser) {
            this.inviteUser = inviteUser;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withLocalUser(final MessageEndPoint localUser) {
            this.localUser = localUser;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withRoomId(final String roomId) {
            this.roomId = roomId;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withRoomUserList(final List<MessageEndPoint> roomUserList) {
            this.roomUserList = roomUserList;
            return this;
        }

        public Builder withSurfaceViewRenderer(final SurfaceViewRenderer surfaceViewRenderer) {
            this.surfaceViewRenderer = surfaceViewRenderer;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withVideoRendererCallbacks(final ProxyVideoSink videoRendererCallbacks) {
            // The sink stored here is the one the built instance returns from getProxyVideoSink.
            this.videoSink = videoRendererCallbacks;
            return this;
        }
    }
}

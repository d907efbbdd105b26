/*
 * Tracks one peer call: fixed call id, remote user and route endpoint, plus changing connection
 * state, track states, enable flags and failure or reject details. equals defers to a
 * PeerCallInfoKey built from call id and endpoint, while hashCode hashes those two values
 * directly. Connection and track state accessors lock the instance; the enable flags and the two
 * reasons are read and written without locking.
 */
package solsaRen.peerconnection;

import java.util.Objects;

import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint;

import peer.call.MediaTrackState;
import peer.call.PeerCallInfoKey;
import peer.call.VideoSinkProxy;

public class PeerCallInfo {

	private final String callId;
	private final String remoteUser;
	private final RouteEndpoint remoteEndpoint;

	private final VideoSinkProxy stats;
	private ConnectionState connectionState;
	private MediaTrackState videoTrackState;
	private MediaTrackState audioTrackState;

	private boolean videoEnabled;
	private boolean audioEnabled;

	private String failureReason;

	private Integer rejectReason;

	private final PeerCallInfoKey identity;

	/**
	 * A new call starts with both tracks MUTED, both flags false, state UNKNOWN and no failure or
	 * reject reason; a fresh VideoSinkProxy is made per call.
	 */
	public PeerCallInfo(String callId, String remoteUser, RouteEndpoint remoteEndpoint) {
		this.videoTrackState = MediaTrackState.MUTED;
		this.audioTrackState = MediaTrackState.MUTED;
		this.connectionState = ConnectionState.UNKNOWN;
		this.videoEnabled = false;
		this.audioEnabled = false;
		this.failureReason = null;
		this.rejectReason = null;
		this.stats = new VideoSinkProxy();
		this.callId = callId;
		this.remoteUser = remoteUser;
		this.remoteEndpoint = remoteEndpoint;
		this.identity = new PeerCallInfoKey(callId, remoteEndpoint);
	}

	public synchronized MediaTrackState getAudioTrackState() {
		return this.audioTrackState;
	}

	public String getCallId() {
		return this.callId;
	}

	public RouteEndpoint getRemoteEndpoint() {
		return this.remoteEndpoint;
	}

	public String getRemoteUser() {
		return this.remoteUser;
	}

	public synchronized ConnectionState getConnectionState() {
		return this.connectionState;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else {
			// Requires the exact same runtime class, so a subclass instance never equals a
			// base-class instance even with the same key.
			return obj != null && this.getClass() == obj.getClass() ? this.matchesIdentity(((PeerCallInfo)obj).identity) : false;
		}
	}

	private boolean matchesIdentity(PeerCallInfoKey otherIdentity) {
		return this.identity.equals(otherIdentity);
	}

	public String getFailureReason() {
		return this.failureReason;
	}

	public boolean isAudioEnabled() {
		return this.audioEnabled;
	}

	public Integer getRejectReason() {
		return this.rejectReason;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.callId, this.remoteEndpoint);
	}

	public VideoSinkProxy getStats() {
		return this.stats;
	}

	public synchronized MediaTrackState getVideoTrackState() {
		return this.videoTrackState;
	}

	public boolean isVideoEnabled() {
		return this.videoEnabled;
	}

	/**
	 * FAILED, DISCONNECTED and CONNECTION_TIMED_OUT count as failed; UNKNOWN, CONNECTED and
	 * RECONNECTING do not, so a reconnecting call is not failed.
	 */
	public synchronized boolean isFailed() {
		ConnectionState state = this.connectionState;
		return state == PeerCallInfo.ConnectionState.FAILED || state == PeerCallInfo.ConnectionState.DISCONNECTED || state == ConnectionState.CONNECTION_TIMED_OUT;
	}

	public synchronized void setAudioTrackState(MediaTrackState audioTrackState) {
		this.audioTrackState = audioTrackState;
	}

	public synchronized void setConnectionState(ConnectionState connectionState) {
		this.connectionState = connectionState;
	}

	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}

	public void setAudioEnabled(boolean audioEnabled) {
		this.audioEnabled = audioEnabled;
	}

	/**
	 * Stored unchecked; null returns the call to the no-reason state of a new instance.
	 */
	public void setRejectReason(Integer reason) {
		this.rejectReason = reason;
	}

	public synchronized void setVideoTrackState(MediaTrackState videoTrackState) {
		this.videoTrackState = videoTrackState;
	}

	public void setVideoEnabled(boolean videoEnabled) {
		this.videoEnabled = videoEnabled;
	}

	@Override
	public String toString() {
		// Prints the endpoint's user id under the remoteUser label, not the remoteUser field, so a
		// null remoteEndpoint makes this throw.
		return "CallInfo{callId='" + this.callId + "', remoteUser='" + this.remoteEndpoint.getUserId() + "', peerCallState=" + this.connectionState + ", videoTrackState=" + this.videoTrackState + ", audioTrackState=" + this.audioTrackState + "}";
	}


	public enum ConnectionState {
		UNKNOWN,
		CONNECTED,
		DISCONNECTED,
		FAILED,
		RECONNECTING,
		CONNECTION_TIMED_OUT;
	}
}

/*
 * Runs one WebRTC peer connection for a call, including creating it, negotiating offers and
 * answers, relaying ICE candidates, mirroring remote video into a sink, and reporting connection
 * and audio state to a listener. Library observer callbacks and most interface methods post tasks
 * to the shared executor. Those tasks then read and write the mutable fields without locks. Offers
 * are driven by renegotiation events and by a polite/impolite collision rule. A sent offer is
 * checked again after five seconds and may be rolled back. ICE disconnects and failures start
 * timers that end in a listener notification, and stop() cancels every pending timer and marks the
 * client closed.
 */
package solsaRen.peerconnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

import solsaRen.signaling.SignalingClient;
import solsaRen.signaling.SignalingParameters;

import app.call.SdpCodecPreference;
import app.call.WebRtcHub;

import peer.call.PeerCallListener;
import peer.call.PeerConnectionEvents;
import peer.call.PeerConnectionManager;
import peer.call.VideoSinkProxy;

/**
 * Peer connection client implementation.
 *
 * <p>Public entry points and peer connection callbacks hand their work
 * to a shared scheduled executor.
 */
public class PeerConnectionClient implements PeerConnectionEvents {

    /**
     * Remote video track currently feeding remoteSink. It is replaced in onVideoTrackAdded and set
     * to null in removeRemoteTrack.
     */
    private VideoTrack remoteVideoTrack;

    private static final Logger LOG = LoggerFactory.getLogger(PeerConnectionClient.class);
    private PeerConnection peerConnection;
    /**
     * A single observer instance is reused for every callback of the one peer connection.
     */
    private final PeerConnectionObserver pcObserver = new PeerConnectionObserver();
    private final LocalSdpObserver localSdpObserver = new LocalSdpObserver();
    private final RemoteSdpObserver remoteSdpObserver = new RemoteSdpObserver();
    /**
     * Constraints are left empty and passed unchanged to both createOffer and createAnswer.
     */
    private final MediaConstraints sdpConstraints = new MediaConstraints();
    /**
     * Fires 500 ms after ICE reports DISCONNECTED. Any later ICE state change cancels it.
     */
    private Future disconnectTask = null;
    /**
     * Holds either the 60-second disconnect timeout or the 30-second failure timeout, whichever
     * was scheduled last.
     */
    private Future connectionTimeoutTask = null;
    /**
     * Stays null until the first onSignalingChange task runs. shouldSendOffer and
     * handleOfferCollision treat null as call start-up.
     */
    private PeerConnection.SignalingState signalingState = null;
    /**
     * True from createOffer until the local description is set or creating or setting it fails. It
     * blocks new offers and marks incoming offers as collisions.
     */
    private boolean makingOffer = false;

    /**
     * Set once by closePeerConnection and never cleared. Most handlers return early when it is
     * true.
     */
    private boolean closed = false;
    private Future statsTask = null;
    /**
     * Pending five-second check of the last sent offer. It is cancelled on any signaling state
     * change or when a new offer is sent.
     */
    private Future offerResendTask = null;


    /**
     * Last requested video direction. It stays null until setTransceiverDirection supplies a value
     * other than null or STOPPED.
     */
    private RtpTransceiver.RtpTransceiverDirection videoDirection = null;
    /**
     * Reposts each stats report to the executor, so onStatsReport runs like the other handlers.
     */
    private final RTCStatsCollectorCallback statsCallback;
    private final PeerCallListener listener;
    private final SignalingClient signalingClient;

    private final PeerConnectionManager connectionFactory;
    private final ScheduledExecutorService executor;
    private final SignalingParameters signalingParameters;
    /**
     * Remote ICE candidates held until both descriptions are set. Null afterwards means candidates
     * are added to the peer connection directly.
     */
    private List<IceCandidate> pendingRemoteCandidates;

    private final VideoSinkProxy remoteSink;

    private final boolean isInitiator;
    /**
     * Read by handleOfferCollision. It takes the same value as isInitiator.
     */
    private final boolean polite;
    private final PeerCallInfo callInfo;

    private final String callId;

    /**
     * Only reached through create(). The peer connection is built asynchronously, so
     * peerConnection is still null when the constructor returns.
     */
    private PeerConnectionClient(final PeerCallInfo peerCallInfo,
                                 final SignalingParameters signalingParameters,
                                 final SignalingClient signalingClient,
                                 final PeerCallListener peerCallListener,
                                 final PeerConnectionManager peerConnectionManager) {
        this.listener = peerCallListener;
        this.signalingClient = signalingClient;
        this.connectionFactory = peerConnectionManager;
        executor = WebRtcHub.INSTANCE.getExecutor();
        statsCallback = report -> executor.execute(() -> onStatsReport(report));
        {
            this.signalingParameters = signalingParameters;
            pendingRemoteCandidates = new ArrayList<>();
        }
        // The sink is taken from the call info's getStats() and receives frames of whichever
        // remote video track is current.
        remoteSink = peerCallInfo.getStats();
        isInitiator = signalingParameters.isInitiator();
        polite = signalingParameters.isInitiator();
        this.callInfo = peerCallInfo;
        // This value only labels log lines. Signaling uses callInfo.getCallId() instead.
        this.callId = peerCallInfo.getRemoteUser();
        startPeerConnectionInternal();
    }

    /**
     * Each overridden callback that does work beyond logging posts it to the executor as an
     * *Internal method, so state changes run in the same task stream as the public entry points.
     */
    public class PeerConnectionObserver implements PeerConnection.Observer {

        /**
         * Detaches the sink only if the removed track has the current track's id. Errors from an
         * already disposed track are logged and ignored. The current track reference is cleared in
         * every case.
         */
        private void removeRemoteTrack(VideoTrack videoTrack) {
            try {
                if (remoteVideoTrack != null &&
                        remoteVideoTrack.id().equals(videoTrack.id())) {
                    remoteVideoTrack.removeSink(remoteSink);
                }
            } catch (Exception exception) {
                LOG.debug("Remote video track already removed: {}", exception.getMessage());
            }
            remoteVideoTrack = null;
        }

        private void onConnectionStateInternal(PeerConnection.PeerConnectionState state) {
            LOG.info("{} onConnectionChange() triggered to {}", callId, state);
        }

        /**
         * Forwards each locally gathered candidate to the remote endpoint right away. There is no
         * batching and no wait for gathering to finish.
         */
        private void onIceCandidateInternal(IceCandidate candidate) {
            LOG.debug("{} onIceCandidate() triggered", callId);
            if (closed) {
                return;
            }
            signalingClient.sendIceCandidateEvent(callInfo.getRemoteEndpoint(), callInfo.getCallId(), candidate);
        }

        private void onIceConnectionInternal(PeerConnection.IceConnectionState iceConnectionState) {
            LOG.info("{} onIceConnectionChange() triggered: {}", callId, iceConnectionState);
            if (closed) {
                return;
            }
            // Any new ICE state invalidates earlier disconnect or failure timers. For example,
            // DISCONNECTED followed by CONNECTED 300 ms later cancels the 500 ms error report
            // before it fires.
            cancelPendingTasks(false);
            switch (iceConnectionState) {
                case CONNECTED:
                    onIceConnected();
                    break;
                case DISCONNECTED:
                    onIceDisconnected();
                    break;
                case FAILED:
                    onIceFailed();
                    break;
            }
        }

        /**
         * Reaches the listener through reportError. The call info still holds the DISCONNECTED
         * state set by onIceDisconnected.
         */
        private void onIceDisconnectTimeout() {
            reportError("ICE connection disconnected.");
        }

        private void onConnectionTimeout() {
            callInfo.setConnectionState(PeerCallInfo.ConnectionState.CONNECTION_TIMED_OUT);
            listener.onCallInfo(callInfo);
        }

        private void onFailureTimeout() {
            callInfo.setConnectionState(PeerCallInfo.ConnectionState.CONNECTION_TIMED_OUT);
            listener.onCallInfo(callInfo);
        }

        private void onIceGatheringInternal(PeerConnection.IceGatheringState iceGatheringState) {
            LOG.debug("{} onIceGatheringChange() triggered {}", callId, iceGatheringState);
        }

        /**
         * Only video receivers matter here. Removing an audio track changes nothing.
         */
        private void onRemoveTrackInternal(RtpReceiver rtpReceiver) {
            final MediaStreamTrack track = rtpReceiver.track();
            if (track instanceof VideoTrack) {
                removeRemoteTrack((VideoTrack) track);
            }
        }

        private void onRenegotiationInternal() {
            if (closed) {
                return;
            }
            LOG.info("{} onRenegotiationNeeded polite: {} making offer: {}",callId, polite, makingOffer);
            // Offers are sent only when shouldSendOffer allows it, which covers both initial
            // negotiation and later renegotiation.
            if (shouldSendOffer()) {
                createOffer();
            }
        }

        private void onSignalingInternal(PeerConnection.SignalingState newState) {
            LOG.info("{} onSignalingChange() triggered: {}", callId, newState);
            signalingState = newState;
            // Any signaling transition, such as an answer arriving, ends the five-second offer
            // check started in sendOffer.
            cancelOffer();
            // Transceivers report a current direction only after negotiation. Reaching STABLE is
            // therefore when a stored video direction can be applied.
            if (newState == PeerConnection.SignalingState.STABLE) {
                updateVideoDirection();
            }
        }

        private void onTrackInternal(RtpTransceiver rtpTransceiver) {
            final MediaStreamTrack track = rtpTransceiver.getReceiver().track();
            // Tracks that arrive before the peer connection field is assigned are ignored.
            if (peerConnection != null) {
                if (track instanceof VideoTrack) {
                    onVideoTrackAdded((VideoTrack) track);
                }
            }
        }

        private void onIceConnected() {
            callInfo.setConnectionState(PeerCallInfo.ConnectionState.CONNECTED);
            listener.onCallInfo(callInfo);
        }

        /**
         * The listener is not notified immediately. It hears about the disconnect only if ICE
         * stays disconnected for 500 ms, and again after 60 s as a timeout.
         */
        private void onIceDisconnected() {
            LOG.info("onIceDisconnected");
            callInfo.setConnectionState(PeerCallInfo.ConnectionState.DISCONNECTED);
            disconnectTask = executor
                    .schedule(() -> onIceDisconnectTimeout(), 500,
                            TimeUnit.MILLISECONDS);
            // This overwrites any earlier connection timeout without cancelling it. It is safe
            // here only because onIceConnectionInternal cleared both timers just before this call.
            connectionTimeoutTask = executor
                    .schedule(() -> onConnectionTimeout(), 60,
                            TimeUnit.SECONDS);
        }

        /**
         * A failure is reported to the listener only after 30 seconds without another ICE state
         * change. onIceGatheringComplete may restart ICE in the meantime.
         */
        private void onIceFailed() {
            LOG.info("onIceFailed");
            callInfo.setConnectionState(PeerCallInfo.ConnectionState.FAILED);
            connectionTimeoutTask = executor
                    .schedule(() -> onFailureTimeout(), 30,
                            TimeUnit.SECONDS);
        }

        /**
         * Ensures at most one remote video track feeds the sink. A repeat of the same id is
         * ignored, and a different id replaces the old track after detaching it.
         */
        private void onVideoTrackAdded(VideoTrack track) {
            if (remoteVideoTrack != null && track.id().equals(remoteVideoTrack.id())) {
                LOG.warn("New track id matches existing track id, exiting.");
                return;
            }
            if (remoteVideoTrack != null) {
                remoteVideoTrack.removeSink(remoteSink);
            }
            remoteVideoTrack = track;
            remoteVideoTrack.setEnabled(true);
            remoteVideoTrack.addSink(remoteSink);
        }

        /**
         * The stream-based callbacks are left empty, and remote media is handled through onTrack
         * instead.
         */
        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] stream) {
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            executor.execute(() -> onConnectionStateInternal(newState));
        }

        @Override
        public void onDataChannel(DataChannel dc) {
        }

        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            executor.execute(() -> onIceCandidateInternal(candidate));
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            LOG.debug("{} onIceCandidatesRemoved() triggered", callId);
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            executor.execute(() -> onIceConnectionInternal(newState));
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
            LOG.debug("{} onIceConnectionReceivingChange() triggered {}", callId, b);
        }

        @Override
        public void onIceGatheringChange(final PeerConnection.IceGatheringState newState) {
            executor.execute(() -> onIceGatheringInternal(newState));
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
        }

        @Override
        public void onRemoveTrack(final RtpReceiver rtpReceiver) {
            LOG.debug("{} onRemoveTrack() triggered", callId);
            executor.execute(() -> onRemoveTrackInternal(rtpReceiver));
        }

        @Override
        public void onRenegotiationNeeded() {
            executor.execute(() -> onRenegotiationInternal());
        }

        /**
         * Logged directly on the callback thread without going through the executor.
         */
        @Override
        public void onSelectedCandidatePairChanged(final CandidatePairChangeEvent event) {
            LOG.debug("{} onSelectedCandidatePairChanged local: {} remote: {}",
                    callInfo.getRemoteEndpoint(), event.local, event.remote);
        }

        @Override
        public void onSignalingChange(final PeerConnection.SignalingState newState) {
            executor.execute(() -> onSignalingInternal(newState));
        }

        @Override
        public void onStandardizedIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            LOG.debug("{} onStandardizedIceConnectionChange() triggered", callInfo.getRemoteEndpoint());
        }

        @Override
        public void onTrack(final RtpTransceiver rtpTransceiver) {
            LOG.debug("{} onTrack() triggered", callId);
            executor.execute(() -> onTrackInternal(rtpTransceiver));
        }
    }

    // Observes creation and setting of the local description.
    private class LocalSdpObserver implements SdpObserver {

        /**
         * Clearing makingOffer lets a later renegotiation send a new offer and stops incoming
         * offers from counting as collisions.
         */
        private void onLocalCreateFailure(String error) {
            LOG.error("LocalSdpObserver: create failure: {}", error);
            makingOffer = false;
        }

        /**
         * Handles both offers and answers, since one observer serves createOffer and createAnswer.
         */
        private void onLocalCreateSuccess(SessionDescription sessionDescription) {
            if (closed) {
                return;
            }
            // Rewrites the SDP text through SdpCodecPreference with "VP8" and false before it is
            // applied. The type is kept from the created description.
            final String description = SdpCodecPreference.preferCodec(sessionDescription.description,
                    "VP8", false);
            final SessionDescription newSdp =
                    new SessionDescription(sessionDescription.type, description);
            LOG.debug("{} LocalSdpObserver: onCreateSuccess {}", callId, newSdp.type);
            // Passes this observer again, so the set result arrives in onLocalSetSuccess or
            // onLocalSetFailure.
            peerConnection.setLocalDescription(this, newSdp);
        }

        private void onLocalSetFailure(String error) {
            LOG.error("LocalSdpObserver set failed: {}", error);
            makingOffer = false;
        }

        /**
         * Runs after every successful local set, including a ROLLBACK set by
         * onLocalDescriptionFailure. In that case sendLocalDescription may find no description to
         * send.
         */
        private void onLocalSetSuccess() {
            LOG.info("{} LocalSdpObserver: set success", callId);
            if (closed) {
                return;
            }
            sendLocalDescription();
            // Candidates are flushed only once both sides' descriptions exist. Whichever set
            // finishes second performs the flush.
            if (peerConnection.getRemoteDescription() != null) {
                // Both descriptions are set, so queued remote candidates can be added.
                addPendingRemoteCandidates();
            }
            makingOffer = false;
        }

        @Override
        public void onCreateFailure(String error) {
            executor.execute(() -> onLocalCreateFailure(error));
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            executor.execute(() -> onLocalCreateSuccess(sessionDescription));
        }

        @Override
        public void onSetFailure(String error) {
            executor.execute(() -> onLocalSetFailure(error));
        }

        @Override
        public void onSetSuccess() {
            executor.execute(() -> onLocalSetSuccess());
        }
    }

    // Observes setting of the remote description: adds queued remote ICE candidates
    // and creates an answer when a remote offer was set.
    private class RemoteSdpObserver implements SdpObserver {
        /**
         * Relies on signalingState already reflecting the new remote description. That holds only
         * if the onSignalingChange task was queued before this one.
         */
        private void onRemoteSetSuccessInternal() {
            LOG.info("RemoteSdpObserver: setRemoteSdp state: {}", signalingState);
            if (closed) {
                return;
            }
            if (peerConnection.getLocalDescription() != null) {
                addPendingRemoteCandidates();
            }
            if (signalingState == PeerConnection.SignalingState.HAVE_REMOTE_OFFER) {
                LOG.debug("In have remote offer state after setting remote sdp, create answer.");
                createAnswer();
            }
        }

        @Override
        public void onCreateFailure(String error) {
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
        }

        /**
         * Calls reportError directly on the callback thread. That method only logs and then posts
         * the listener notification to the executor.
         */
        @Override
        public void onSetFailure(final String error) {
            reportError("RemoteSdpObserver set failed: " + error);
        }

        @Override
        public void onSetSuccess() {
            executor.execute(
                    () -> onRemoteSetSuccessInternal());
        }
    }

    /**
     * Applies videoDirection to every video transceiver whose direction differs, skipping any that
     * have not negotiated yet (null current direction) or are STOPPED. For example, with
     * videoDirection RECV_ONLY and a transceiver negotiated SEND_RECV, the direction becomes
     * RECV_ONLY, which normally triggers renegotiation.
     */
    private void updateVideoDirection() {
        if (!closed && videoDirection != null) {
            for (RtpTransceiver transceiver : peerConnection.getTransceivers()) {
                RtpTransceiver.RtpTransceiverDirection direction =
                        transceiver.getCurrentDirection();
                if (MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO == transceiver.getMediaType() &&
                        videoDirection != transceiver.getDirection() && direction != null &&
                        direction != RtpTransceiver.RtpTransceiverDirection.STOPPED) {
                    LOG.info("{} updateVideoDirection: {}", callId, videoDirection);
                    transceiver.setDirection(videoDirection);
                }
            }
        }
    }

    private void cancelOffer() {
        if (offerResendTask != null) {
            offerResendTask.cancel(false);
            offerResendTask = null;
        }
    }

    /**
     * With false, only the ICE timers are cancelled, and stats polling and the offer check keep
     * running. With true, as used when closing, all four tasks are cancelled. Cancellation never
     * interrupts a running task.
     */
    private void cancelPendingTasks(boolean cancelAll) {
        if (disconnectTask != null) {
            disconnectTask.cancel(false);
            disconnectTask = null;
        }
        if (connectionTimeoutTask != null) {
            connectionTimeoutTask.cancel(false);
            connectionTimeoutTask = null;
        }
        if (cancelAll) {
            if (statsTask != null) {
                statsTask.cancel(false);
                statsTask = null;
            }
        }
        if (cancelAll) {
            cancelOffer();
        }
    }


    /**
     * Idempotent, because a second stop() finds closed already true. Tasks queued before closing
     * still run, but most check closed and return.
     */
    private void closePeerConnection() {
        if (closed) {
            return;
        }
        connectionFactory.closePeerConnection(peerConnection);
        cancelPendingTasks(true);
        LOG.debug("{} Closing peer connection done.", callId);
        // The flag is set after the factory closes the connection. Executor tasks that run after
        // this point see it and return.
        closed = true;
    }

    /**
     * Stats are requested every 100 ms, starting 100 ms after creation, until
     * cancelPendingTasks(true) runs.
     */
    private void startStatsPolling() {
        statsTask = executor.scheduleWithFixedDelay(() -> collectStats(), 100,
                100, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns a client whose peer connection is still being created on the executor. Calls made
     * right after this one are queued behind that creation.
     */
    public static PeerConnectionClient create(final PeerCallInfo peerCallInfo,
                                              final SignalingParameters signalingParameters,
                                              final SignalingClient signalingClient,
                                              final PeerCallListener peerCallListener,
                                              final PeerConnectionManager peerConnectionManager) {
        return new PeerConnectionClient(peerCallInfo, signalingParameters, signalingClient,
                peerCallListener, peerConnectionManager);
    }

    private void createAnswer() {
        LOG.debug("{} PC create ANSWER", callId);
        peerConnection.createAnswer(localSdpObserver, sdpConstraints);
    }

    /**
     * Sets makingOffer before the asynchronous create so that a remote offer arriving meanwhile
     * counts as a collision.
     */
    private void createOffer() {
        LOG.debug("{} PC Create OFFER", callId);
        makingOffer = true;
        peerConnection.createOffer(localSdpObserver, sdpConstraints);
    }

    /**
     * Flushes queued candidates in arrival order. Setting the list to null makes later candidates
     * skip the queue, and a second call does nothing.
     */
    private void addPendingRemoteCandidates() {
        if (pendingRemoteCandidates != null) {
            LOG.debug("{} Add {} remote candidates", callId, pendingRemoteCandidates.size());
            for (IceCandidate candidate : pendingRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            pendingRemoteCandidates = null;
        }
    }

    /**
     * For example, a candidate arriving before any description is set is queued. Once both are
     * set, it goes straight to addIceCandidate.
     */
    private void onIceCandidateQueued(final IceCandidate candidate) {
        if (closed) return;
        if (pendingRemoteCandidates != null) {
            pendingRemoteCandidates.add(candidate);
        } else {
            peerConnection.addIceCandidate(candidate);
        }
    }

    private void collectStats() {
        if (closed) return;
        if (peerConnection != null) {
            peerConnection.getStats(statsCallback);
        }
    }

    /**
     * Scans every inbound-rtp entry for a numeric audioLevel. Entries without that member, such as
     * video streams, are skipped. With several audio entries, each one is passed on in map order.
     */
    private void onStatsReport(final RTCStatsReport report) {
        for (RTCStats stats : report.getStatsMap().values()) {
            Map<String, Object> members;
            if (Objects.equals(stats.getType(), "inbound-rtp") &&
                    (members = stats.getMembers()) != null) {
                Object audioLevel;
                if ((audioLevel = members.get("audioLevel")) instanceof Number) {
                    updateAudioLevel((Number) audioLevel);
                }
            }
        }
    }

    /**
     * Despite its name, this is what onRemoteDescription and the offer check call. It compares the
     * session origin line of the current local description with that of the given one and rolls
     * back the local offer when they match while signaling is not STABLE.
     */
    private void onLocalDescriptionFailure(final SessionDescription description) {
        if (closed) return;
        PeerConnection peerConnection = this.peerConnection;
        if (peerConnection == null) {
            return;
        }
        final SessionDescription localDescription = peerConnection.getLocalDescription();
        final String localDescriptionStr = localDescription != null ? localDescription.description : null;
        final String remoteDescription = description != null ? description.description : null;
        if (localDescriptionStr != null && remoteDescription != null) {
            // The second SDP line is taken as the origin. Equal origins mean the given description
            // is the one still set locally.
            String origin = SdpCodecPreference.getSecondLine(localDescriptionStr);
            // Example: five seconds after sending an offer, retryOffer passes that same offer
            // here. If no answer has moved signaling back to STABLE, the origins match and the
            // offer is rolled back.
            final boolean rollback = origin.equals(SdpCodecPreference
                    .getSecondLine(remoteDescription)) && signalingState != PeerConnection.SignalingState.STABLE;
            LOG.warn("{} onSdpFailed state {} rollback {} origin {}", callId, signalingState, rollback, origin);
            if (rollback) {
                // A ROLLBACK description with empty text returns signaling to STABLE. Its set
                // result arrives in LocalSdpObserver.
                peerConnection.setLocalDescription(localSdpObserver, new SessionDescription(SessionDescription.Type.ROLLBACK, ""));
            }
        }
    }

    /**
     * Reached from onIceGatheringComplete. A call marked failed gets an ICE restart, and its state
     * moves to RECONNECTING without a listener notification.
     */
    private void onSignalingChannelConnectedInternal() {
        if (closed) return;
        LOG.debug("{} onSignalingChannelConnected(), need to restart ice = {} isInitiator = {} peerCallState = {}",
                callId, callInfo.isFailed(), isInitiator, callInfo.getConnectionState());
        if (callInfo.isFailed()) {
            peerConnection.restartIce();
            callInfo.setConnectionState(PeerCallInfo.ConnectionState.RECONNECTING);
        }
    }

    /**
     * Stores the direction first, so updateVideoDirection sees it. Transceivers not yet negotiated
     * pick it up at the next STABLE state.
     */
    private void onDirectionChanged(final RtpTransceiver.RtpTransceiverDirection videoDirection) {
        setVideoDirectionInternal(videoDirection);
        updateVideoDirection();
    }

    private void notifyConnectionError() {
        listener.onCallInfo(callInfo);
    }

    /**
     * Re-enters through onRemoteDescription, which ends in onLocalDescriptionFailure with the
     * offer that was sent.
     */
    private void retryOffer(final SessionDescription description) {
        onRemoteDescription(description);
    }

    /**
     * Receives descriptions from the far side via onLocalDescription. Offers that collision
     * handling ignores are dropped without any reply.
     */
    private void onRemoteDescriptionInternal(final SessionDescription sessionDescription) {
        if (closed) return;
        if (handleOfferCollision(sessionDescription)) return;
        LOG.debug("{} Set remote SDP type: {}", callId, sessionDescription.type);
        peerConnection.setRemoteDescription(remoteSdpObserver, sessionDescription);
    }

    /**
     * Registers this client with the factory before creating the connection. Any creation error
     * becomes a listener notification instead of an exception on the executor.
     */
    private void createPeerConnectionInternal() {
        connectionFactory.setEventListener(this);
        try {
            createPeerConnection();
        } catch (Exception e) {
            reportError("Failed to create peer connection: " + e.getMessage());
        }
    }

    private void updateAudioLevel(final Number audioLevel) {
        // A level above 0.01 counts as audio on. For example, 0.005 reports off and 0.2 reports
        // on. The listener hears only about changes.
        final boolean audioOn = audioLevel.floatValue() > 0.01f;
        if (!closed && callInfo != null && callInfo.isAudioEnabled() != audioOn) {
            callInfo.setAudioEnabled(audioOn);
            listener.onCallInfo(callInfo);
        }
    }

    /**
     * Logs right away but notifies the listener on the executor. The message is not passed on, so
     * the listener sees only the current call info.
     */
    private void reportError(final String errorMessage) {
        LOG.error("PeerConnection error: {}", errorMessage);
        executor.execute(() -> notifyConnectionError());
    }

    /**
     * Routes by type. Anything other than an offer or answer, such as a rollback, is not sent, and
     * empty or missing SDP is only logged.
     */
    private void sendLocalDescription() {
        final SessionDescription localDescription = peerConnection.getLocalDescription();
        if (localDescription != null && localDescription.description != null && !localDescription.description.isEmpty()) {
            if (localDescription.type == SessionDescription.Type.ANSWER) {
                sendAnswer(localDescription);
            } else if (localDescription.type == SessionDescription.Type.OFFER) {
                sendOffer(localDescription);
            }
        } else {
            LOG.warn("{} not sending sdp, local sdp is missing", callId);
        }
    }

    /**
     * An answer is sent only once applying it has returned signaling to STABLE.
     */
    private void sendAnswer(final SessionDescription localDescription) {
        if (signalingState == PeerConnection.SignalingState.STABLE) {
            LOG.info("{} Sending answer over signaling channel", callId);
            signalingClient.sendMediaDescription(callInfo.getRemoteEndpoint(), callInfo.getCallId(), localDescription);
        } else {
            LOG.warn("{} signaling state is not stable: {}, not sending answer", callId, signalingState);
        }
    }

    /**
     * Sends the offer only while it is the pending local offer. Each send replaces the previous
     * five-second check with a new one for this offer.
     */
    private void sendOffer(final SessionDescription localDescription) {
        if (signalingState == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
            LOG.info("{} Sending offer over signaling channel", callId);
            signalingClient.sendMediaDescription(callInfo.getRemoteEndpoint(), callInfo.getCallId(), localDescription);
            cancelOffer();
            offerResendTask = executor.schedule(() -> retryOffer(localDescription), 5000, TimeUnit.MILLISECONDS);
        } else {
            LOG.warn("{} signaling state is not have-local-offer: {}, not sending offer", callId, signalingState);
        }
    }


    /**
     * Null and STOPPED are ignored, so the stored direction can only change to one that a
     * transceiver can be set to.
     */
    private void setVideoDirectionInternal(final RtpTransceiver.RtpTransceiverDirection updatedRtpTransceiverDirection) {
        if (updatedRtpTransceiverDirection != null && updatedRtpTransceiverDirection != RtpTransceiver.RtpTransceiverDirection.STOPPED) {
            videoDirection = updatedRtpTransceiverDirection;
        }
    }

    /**
     * During start-up, with no signaling change seen yet, only the initiator offers. After that,
     * an offer is allowed only in STABLE with no offer already in progress.
     */
    private boolean shouldSendOffer() {
        if (closed) {
            return false;
        }
        if (this.signalingState == null) {
            LOG.info("Call is starting up, should send offer: {}", isInitiator);
            return isInitiator;
        }
        final boolean shouldSend = this.signalingState == PeerConnection.SignalingState.STABLE && !makingOffer;
        LOG.info("Call is re-negotiating, should send offer: {}", shouldSend);
        return shouldSend;
    }

    /**
     * Returns true when an incoming description must be dropped. The first offer reaching a
     * non-initiator is always accepted. Otherwise an offer collides when this side is making an
     * offer or signaling is not STABLE, and only the impolite side drops it. Example: polite false
     * and makingOffer true means the offer is ignored.
     */
    private boolean handleOfferCollision(final SessionDescription sessionDescription) {
        if (signalingState == null && !isInitiator) {
            LOG.info("Got the first offer from initiator, accept it.");
            return false;
        }
        final boolean isOffer = sessionDescription.type == SessionDescription.Type.OFFER;
        final boolean offerCollision = isOffer && (makingOffer || signalingState != PeerConnection.SignalingState.STABLE);
        final boolean ignoreOffer = !polite && offerCollision;
        LOG.info("{} Polite: {} offer collision: {}, ignore: {}", callId, polite, offerCollision, ignoreOffer);
        return ignoreOffer;
    }

    /**
     * Creation runs on the executor rather than on the caller's thread.
     */
    private void startPeerConnectionInternal() {
        LOG.debug("{} Start peer connection client ", callId);
        executor.execute(() -> createPeerConnectionInternal());
    }

    /**
     * If the factory returns null, no local tracks are added and stats polling never starts. Later
     * handlers guard against the null field in only some places.
     */
    private void createPeerConnection() {
        peerConnection = connectionFactory.createPeerConnection(signalingParameters, pcObserver);
        if (peerConnection != null) {
            connectionFactory.addLocalTracks(peerConnection, isInitiator);
            startStatsPolling();
        }
    }

    /**
     * Puts the given track on the sender of every transceiver of the matching kind, with kind
     * "video" mapping to video and anything else to audio. Passing false to setTrack means the
     * sender does not take ownership of the track.
     */
    @Override
    public void onRemoteTrack(final MediaStreamTrack mediaStreamTrack) {
        executor.execute(() -> {
            if (closed || peerConnection == null) return;
            MediaStreamTrack.MediaType mediaType = Objects.equals(mediaStreamTrack.kind(), "video") ?
                    MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO : MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
            for (RtpTransceiver transceiver : peerConnection.getTransceivers()) {
                if (mediaType == transceiver.getMediaType()) {
                    transceiver.getSender().setTrack(mediaStreamTrack, false);
                }
            }
        });
    }

    /**
     * Treats the argument as the remote side's description and sends it through collision handling
     * to setRemoteDescription.
     */
    @Override
    public void onLocalDescription(final SessionDescription sessionDescription) {
        executor.execute(() -> onRemoteDescriptionInternal(sessionDescription));
    }

    /**
     * Runs on the caller's thread. A route matches only when both stored ids are non-null, the
     * session id equals the call id, and the user ids are equal. A null or empty incoming
     * connection id matches any stored one, while a non-empty id must be equal.
     */
    @Override
    public boolean isRouteAllowed(final String signalingSessionId,
                                  final RouteEndpoint routeEndpoint) {
        final String remoteUserId = routeEndpoint.getUserId();
        final String connectionId = routeEndpoint.getConnectionId();
        final String savedUserId = callInfo.getRemoteEndpoint().getUserId();
        final String savedConnectionId = callInfo.getRemoteEndpoint().getConnectionId();
        return (savedUserId != null && savedConnectionId != null) &&
                callInfo.getCallId().equals(signalingSessionId) &&
                savedUserId.equals(remoteUserId) &&
                (connectionId == null || connectionId.isEmpty() || savedConnectionId.equals(connectionId));
    }

    @Override
    public PeerCallInfo getCallInfo() {
        return this.callInfo;
    }

    @Override
    public void setTransceiverDirection(RtpTransceiver.RtpTransceiverDirection direction) {
        executor.execute(() -> onDirectionChanged(direction));
    }

    /**
     * Triggers the ICE restart check in onSignalingChannelConnectedInternal.
     */
    @Override
    public void onIceGatheringComplete() {
        executor.execute(this::onSignalingChannelConnectedInternal);
    }

    /**
     * Goes to the rollback check in onLocalDescriptionFailure rather than applying the
     * description.
     */
    @Override
    public void onRemoteDescription(SessionDescription description) {
        executor.execute(() -> onLocalDescriptionFailure(description));
    }


    /**
     * Candidates are queued or applied on the executor, depending on whether both descriptions are
     * set yet.
     */
    @Override
    public void addRemoteIceCandidate(final IceCandidate iceCandidate) {
        executor.execute(() -> onIceCandidateQueued(iceCandidate));
    }


    /**
     * Closing is queued behind work already posted, so earlier tasks still run first and see
     * closed as false.
     */
    @Override
    public void stop() {
        LOG.debug("{} Stop peer connection client", callId);
        executor.execute(() -> closePeerConnection());
    }

}

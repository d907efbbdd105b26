/*
 * Runs one WebRTC peer connection to a single remote user in a room. It creates the connection
 * through the shared PeerConnectionManager, runs the offer/answer exchange, relays ICE candidates
 * and session descriptions over the SignalingClient, and reports progress, stats and failures to a
 * PeerCallObserver. Most steps, including the handling of WebRTC callbacks, are posted to the
 * manager's ScheduledExecutorService before they touch shared fields. Local and remote SDP are
 * rewritten before use. Remote candidates are queued until both descriptions are set, and the
 * local description is sent only after it has been applied and onReadyToSendMedia has been called;
 * stop() closes the connection and clears connectionEvents so most later events are dropped.
 */
package org.quadenex.peerconnection;

import androidx.core.util.Pair;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.quadenex.AppRTCException;
import org.quadenex.AppRTCSdpUtils;
import org.quadenex.AppRTCUtils;
import org.quadenex.signaling.SignalingClient;
import org.quadenex.signaling.SignalingParameters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoTrack;

/**
 * Client for exactly one remote peer, started by its own constructor. isThisMe and
 * isThisMyConnection let callers route signaling messages to the right instance.
 */
public class AppRTCPeerConnectionClient implements PeerConnectionClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppRTCPeerConnectionClient.class);
    /**
     * One shared instance of each observer serves every createOffer/createAnswer and
     * set-description call for this connection, so an observer cannot tell which request a
     * callback belongs to.
     */
    private final PeerConnectionObserver peerConnectionObserver = new PeerConnectionObserver();
    private final SdpCreateObserver sdpCreateObserver = new SdpCreateObserver();
    private final SdpSetLocalObserver sdpSetLocalObserver = new SdpSetLocalObserver();
    private final SdpSetRemoteObserver sdpSetRemoteObserver = new SdpSetRemoteObserver();
    /**
     * Taken from the manager; every executor.execute and schedule call in this class runs its task
     * here.
     */
    private final ScheduledExecutorService executor;
    private final SignalingParameters signalingParameters;
    private final PeerCallObserver peerCallObserver;
    private PeerConnectionParameters connectionParameters;
    private Timer statsTimer;
    private PeerConnection peerConnection;

    /**
     * Set to true by createOffer and false by createAnswer inside the executor task; it is only
     * read for logging in onSignalingChannelConnected.
     */
    private boolean initiator;
    /**
     * Holds the SDP after codec rewriting in SdpCreateObserver, so the description that was
     * applied locally is the same one sent over signaling.
     */
    private SessionDescription localSdp;
    private int videoWidth;
    private int videoHeight;
    private int videoFps;
    /**
     * Found once by findVideoSender during startInternal; stays null for receive-only or audio
     * calls, and setVideoMaxBitrate then does nothing.
     */
    private RtpSender localVideoSender;
    private boolean dataChannelEnabled;

    private VideoTrack remoteVideoTrack;

    private ProxyVideoSink proxyVideoSink;

    private PeerConnectionManager peerConnectionManager;

    /**
     * Non-null means candidates are still being buffered; drainCandidates applies them and sets
     * the list to null, after which addRemoteIceCandidate adds straight to the connection.
     */
    private List<IceCandidate> queuedRemoteCandidates;

    /**
     * Bridge from WebRTC-level events to signaling and peerCallObserver; closeInternal sets it to
     * null, and the null checks elsewhere then drop errors, candidates and local descriptions.
     */
    private org.quadenex.peerconnection.PeerConnectionObserver connectionEvents;

    private PeerCallInfo peerCallInfo;
    /**
     * Pending delayed error from onIceDisconnected; onIceConnectionChange cancels it on the next
     * ICE state change.
     */
    private Future<?> peerDisconnectFuture = null;
    private SignalingClient signalingClient;
    /**
     * Start time used to compute the "delay=" values reported when the local description is sent
     * and when ICE connects.
     */
    private long callStartedTimeMs;
    private MediaConstraints sdpMediaConstraints;
    private MediaConstraints audioConstraints;

    /**
     * Two gates for sending the local SDP: readyToSendMedia is set by onReadyToSendMedia,
     * localDescriptionSet by onLocalDescription. Whichever of the two arrives second triggers
     * sendLocalMediaDescription.
     */
    private boolean readyToSendMedia = false;
    private boolean localDescriptionSet = false;

    public AppRTCPeerConnectionClient(PeerCallInfo peerCallInfo,
                                      SignalingParameters signalingParameters,
                                      SignalingClient signalingClient,
                                      PeerCallObserver peerCallObserver,
                                      PeerConnectionManager peerConnectionManager) {
        this.peerCallObserver = peerCallObserver;
        this.signalingClient = signalingClient;
        this.peerConnectionManager = peerConnectionManager;
        // Precondition: the manager must be an AppRTCPeerConnectionManager, otherwise this cast
        // throws ClassCastException before any field after it is set.
        this.executor = ((AppRTCPeerConnectionManager) peerConnectionManager).getExecutor();
        this.signalingParameters = signalingParameters;
        this.connectionParameters = peerConnectionManager.getPeerConnectionParameters();
        this.queuedRemoteCandidates = new ArrayList<>();
        this.dataChannelEnabled = peerConnectionManager.isDataChannelEnabled();

        // Measured at construction, so the reported delays include the time spent creating the
        // connection and waiting for signaling.
        this.callStartedTimeMs = System.currentTimeMillis();
        this.statsTimer = new Timer();
        this.proxyVideoSink = new ProxyVideoSink();
        this.connectionEvents = new PeerConnectionObserverObserver();
        // Builds a new PeerCallInfo from the caller's values, with the video renderer callbacks
        // pointed at this client's proxyVideoSink. The call type is derived from isVideoEnabled:
        // true gives VIDEO, false gives AUDIO.
        this.peerCallInfo = PeerCallInfo.newBuilder()
                .withCallType(peerCallInfo.isVideoEnabled() ? PeerCallInfo.CallType.VIDEO : PeerCallInfo.CallType.AUDIO)
                .withLocalUser(peerCallInfo.getLocalUser())
                .withInviteUser(peerCallInfo.getInviteUser())
                .withRoomId(peerCallInfo.getRoomId())
                .withVideoRendererCallbacks(proxyVideoSink)
                .withConnectionMode(peerCallInfo.getConnectionMode()).build();

        // Video quality is resolved only for video calls; for audio calls videoWidth, videoHeight
        // and videoFps stay 0.
        if (isVideoCallEnabled()) {
            setBasicVideoQuality();
            LOGGER.debug(peerCallInfo.getInviteUser() + " Capturing format: " + videoWidth + "x" + videoHeight + "@" + videoFps);
        }
        // Starting from the constructor means the peer connection is being created on the executor
        // as soon as the client exists.
        start();
    }

    /**
     * Runs on the executor from stop(). The timer is cancelled first so no new stats request is
     * queued while the connection is torn down.
     */
    private void closeInternal() {
        LOGGER.debug(peerCallInfo.getInviteUser() + " Closing peer connection.");

        this.statsTimer.cancel();
        if (this.peerConnection != null) {
            // The manager owns closing; the local reference is cleared so that the peerConnection
            // != null checks in queued tasks turn them into no-ops.
            this.peerConnectionManager.closePeerConnection(peerConnection);
            this.peerConnection = null;
        }

        if (this.connectionEvents != null) {
            // Notifies before clearing the field, because afterwards the null checks in
            // reportError and the WebRTC callbacks would skip it.
            this.connectionEvents.onPeerConnectionClosed();
        }
        this.connectionEvents = null;
        this.statsTimer = null;
        LOGGER.debug(peerCallInfo.getInviteUser() + " Closing peer connection done.");
    }

    /**
     * Builds the audio constraints that startInternal passes to addMediaStream. With
     * noAudioProcessing set, four mandatory "false" entries are added; enableLevelControl adds one
     * more, so both options together give five entries.
     */
    private void configAudioConstraints() {
        this.audioConstraints = new MediaConstraints();
        if (this.connectionParameters.noAudioProcessing) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " Disabling audio processing");
            this.audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
            this.audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
            this.audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
            this.audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
        }

        if (this.connectionParameters.enableLevelControl) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " Enabling level control.");
            this.audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("levelControl", "true"));
        }
    }

    /**
     * Whether the offer or answer asks to receive media depends only on the connection mode.
     * SEND_ONLY gives "false" for both audio and video; every other mode gives "true".
     */
    private void configSdpMediaConstraints() {
        this.sdpMediaConstraints = new MediaConstraints();
        String valure = peerCallInfo.getConnectionMode() == PeerCallInfo.ConnectionMode.SEND_ONLY
                ? "false" : "true";

        this.sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", valure));
        this.sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", valure));
    }

    /**
     * Both constraint sets must exist before startInternal and the first offer or answer read
     * them, which is why start() calls this on the caller's thread before posting to the executor.
     */
    private void createConstraintsInternal() {
        configAudioConstraints();
        configSdpMediaConstraints();
    }

    /**
     * Offer path used only for the ICE restart in onSignalingChannelConnected; it takes its
     * constraints as a parameter instead of the shared sdpMediaConstraints.
     */
    private void createOffer(MediaConstraints sdpMediaConstraints) {
        this.executor.execute(() -> {
            if (AppRTCPeerConnectionClient.this.peerConnection != null && !peerConnectionManager.isError()) {
                LOGGER.debug("PC Create OFFER with sdp constraints: " + sdpMediaConstraints);
                AppRTCPeerConnectionClient.this.initiator = true;
                AppRTCPeerConnectionClient.this.peerConnection.createOffer(AppRTCPeerConnectionClient.this.sdpCreateObserver, sdpMediaConstraints);
            }
        });
    }

    /**
     * Applies buffered remote candidates once, then switches addRemoteIceCandidate to direct mode
     * by nulling the list. A second call finds null and does nothing. For example, three queued
     * candidates are added in arrival order and the list is dropped.
     */
    private void drainCandidates() {
        if (this.queuedRemoteCandidates != null) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " Add " + this.queuedRemoteCandidates.size() + " remote candidates");

            for (IceCandidate candidate : this.queuedRemoteCandidates) {
                this.peerConnection.addIceCandidate(candidate);
            }
            this.queuedRemoteCandidates = null;
        }

    }

    /**
     * Scans all senders and keeps the last one whose track kind is "video"; senders without a
     * track are skipped. With no video sender, localVideoSender keeps its previous value.
     */
    private void findVideoSender() {
        for (RtpSender sender : this.peerConnection.getSenders()) {
            if (sender.track() != null) {
                String trackType = sender.track().kind();
                if (trackType.equals("video")) {
                    LOGGER.debug(peerCallInfo.getInviteUser() + " Found video sender.");
                    this.localVideoSender = sender;
                }
            }
        }
    }

    /**
     * Uses the StatsReport-based getStats with a null track, so stats cover the whole connection;
     * the reports arrive at connectionEvents.onPeerConnectionStatsReady and then at
     * peerCallObserver.onCallStatsReady.
     */
    private void getStats() {
        if (this.peerConnection != null && !peerConnectionManager.isError()) {
            boolean success = this.peerConnection.getStats(this.connectionEvents::onPeerConnectionStatsReady, null);
            if (!success) {
                LOGGER.error("getStats() returns false!");
            }
        }
    }

    /**
     * Reads the codec from the manager's current parameters rather than from connectionParameters.
     * The match is case-sensitive, and a null codec gives false.
     */
    private boolean isPreferIsac() {
        AppRTCUtils.assertIsTrue(peerConnectionManager != null);
        return peerConnectionManager.getPeerConnectionParameters().audioCodec != null && peerConnectionManager.getPeerConnectionParameters().audioCodec.equals("ISAC");
    }

    /**
     * Logs at once, but delivery happens on the executor and is skipped when the manager is
     * already in error or the client has been closed (connectionEvents null). A delivered error
     * ends in peerCallObserver.onCallDisconnected.
     */
    private void reportError(String errorMessage) {
        LOGGER.error("PeerConnection error: " + errorMessage);
        this.executor.execute(() -> {
            if (!peerConnectionManager.isError() && connectionEvents != null) {
                connectionEvents.onPeerConnectionError(errorMessage);
            }
        });
    }

    /**
     * Sends the rewritten localSdp from the local user to the invited user in this room. A
     * signaling failure becomes a reported error, which ends the call through onCallDisconnected.
     */
    private void sendLocalMediaDescription() {
        LOGGER.debug("Sending local media description over signaling channel");
        try {
            this.signalingClient.sendMediaDescription(peerCallInfo.getLocalUser(), peerCallInfo.getInviteUser(), peerCallInfo.getRoomId(), this.localSdp);
        } catch (AppRTCException e) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " Failed to send sdp " + e);
            reportError("Failed to send local description: " + e.getMessage());
        }
    }

    /**
     * Zero width or height falls back to 1280x720, and zero fps to 15. Example: parameters 640x0
     * at 0 fps resolve to 1280x720 at 15 fps; 640x480 at 30 fps stays unchanged.
     */
    private void setBasicVideoQuality() {
        this.videoWidth = connectionParameters.videoWidth;
        this.videoHeight = connectionParameters.videoHeight;
        this.videoFps = connectionParameters.videoFps;
        if (this.videoWidth == 0 || this.videoHeight == 0) {
            this.videoWidth = 1280;
            this.videoHeight = 720;
        }

        if (this.videoFps == 0) {
            this.videoFps = 15;
        }
    }

    /**
     * Rewrites the SDP line by line, split on CRLF. When parseRtpCodecMap finds no payload for the
     * codec (first null or -1), the input is returned unchanged with a warning. Otherwise
     * modifyStartBitrate runs only when the second pair value is non-null, and its result decides
     * the last argument to getReconciledSdpDescription.
     */
    private static String setStartBitrate(String codec, boolean isVideo, String sdpDescription, int bitrateKbps) {
        String[] lines = sdpDescription.split("\r\n");
        Pair rtpmap = AppRTCSdpUtils.parseRtpCodecMap(codec, lines);
        if (rtpmap.first != null && (Integer) rtpmap.first != -1) {
            int codecRtpMap = (Integer) rtpmap.first;
            String rtpmapLineIndex = (String) rtpmap.second;
            boolean addLineIndex = rtpmapLineIndex != null
                    ? AppRTCSdpUtils.modifyStartBitrate(codec, isVideo, bitrateKbps, rtpmapLineIndex, lines)
                    : false;
            return AppRTCSdpUtils.getReconciledSdpDescription(isVideo, bitrateKbps, lines, codecRtpMap, rtpmapLineIndex, addLineIndex);
        } else {
            LOGGER.warn("No rtpmap for " + codec + " codec");
            return sdpDescription;
        }
    }

    /**
     * Applies the cap to every encoding of the local video sender, converting kbps to bps: 800
     * becomes 800000. Null clears the cap on each encoding. Nothing happens without a connection
     * or video sender, or when the manager is in error.
     */
    private void setVideoMaxBitrate(final Integer maxBitrateKbps) {
        this.executor.execute(() -> {
            if (AppRTCPeerConnectionClient.this.peerConnection == null || AppRTCPeerConnectionClient.this.localVideoSender == null || peerConnectionManager.isError()) {
                return;
            }
            LOGGER.debug(peerCallInfo.getInviteUser() + " Requested max video bitrate: " + maxBitrateKbps);
            if (AppRTCPeerConnectionClient.this.localVideoSender == null) {
                LOGGER.warn("Sender is not ready.");
            } else {
                RtpParameters parameters = AppRTCPeerConnectionClient.this.localVideoSender.getParameters();
                // Encodings can be empty before negotiation has completed; the cap is then not
                // applied, and no retry is scheduled.
                if (parameters.encodings.size() == 0) {
                    LOGGER.warn("RtpParameters are not ready.");
                } else {

                    for (RtpParameters.Encoding encoding : parameters.encodings) {
                        encoding.maxBitrateBps = maxBitrateKbps == null ? null : Integer.valueOf(maxBitrateKbps * 1000);
                    }

                    // A false return is only logged; the debug line after it is still written.
                    if (!AppRTCPeerConnectionClient.this.localVideoSender.setParameters(parameters)) {
                        LOGGER.error("RtpSender.setParameters failed.");
                    }

                    LOGGER.debug(peerCallInfo.getInviteUser() + " Configured max video bitrate to: " + maxBitrateKbps);
                }
            }
        });
    }

    /**
     * Runs on the executor. Receive-only calls add no local media stream, so they never have a
     * localVideoSender.
     */
    private void startInternal() {
        this.peerConnection = this.peerConnectionManager.createPeerConnection(this.signalingParameters, this.peerConnectionObserver);
        if (!peerCallInfo.isReceiveOnly()) {
            // audioConstraints was filled by createConstraintsInternal in start() before this task
            // was posted.
            this.peerConnectionManager.addMediaStream(audioConstraints, peerConnection);
            if (isVideoCallEnabled()) {
                findVideoSender();
            }
        }
    }

    /**
     * Candidates that arrive before both descriptions are set go into the queue; after
     * drainCandidates has run they are applied directly. They are dropped when there is no
     * connection or the manager is in error.
     */
    @Override
    public void addRemoteIceCandidate(IceCandidate candidate) {
        AppRTCPeerConnectionClient.this.executor.execute(() -> {
            if (AppRTCPeerConnectionClient.this.peerConnection != null && !peerConnectionManager.isError()) {
                if (AppRTCPeerConnectionClient.this.queuedRemoteCandidates != null) {
                    AppRTCPeerConnectionClient.this.queuedRemoteCandidates.add(candidate);
                } else {
                    AppRTCPeerConnectionClient.this.peerConnection.addIceCandidate(candidate);
                }
            }
        });
    }

    /**
     * Uses the shared sdpMediaConstraints. The answer then continues in SdpCreateObserver,
     * SdpSetLocalObserver and onLocalDescription, like an offer does.
     */
    @Override
    public void createAnswer() {
        AppRTCPeerConnectionClient.this.executor.execute(() -> {
            if (AppRTCPeerConnectionClient.this.peerConnection != null && !AppRTCPeerConnectionClient.this.peerConnectionManager.isError()) {
                LOGGER.debug(peerCallInfo.getInviteUser() + " PC create ANSWER");
                AppRTCPeerConnectionClient.this.initiator = false;
                AppRTCPeerConnectionClient.this.peerConnection.createAnswer(AppRTCPeerConnectionClient.this.sdpCreateObserver, AppRTCPeerConnectionClient.this.sdpMediaConstraints);
            }
        });
    }

    /**
     * Offer without ICE restart; the result goes through the same SdpCreateObserver chain as
     * answers.
     */
    @Override
    public void createOffer() {
        AppRTCPeerConnectionClient.this.executor.execute(() -> {
            if (AppRTCPeerConnectionClient.this.peerConnection != null && !AppRTCPeerConnectionClient.this.peerConnectionManager.isError()) {
                LOGGER.debug(peerCallInfo.getInviteUser() + " PC Create OFFER");
                AppRTCPeerConnectionClient.this.initiator = true;
                AppRTCPeerConnectionClient.this.peerConnection.createOffer(AppRTCPeerConnectionClient.this.sdpCreateObserver, AppRTCPeerConnectionClient.this.sdpMediaConstraints);
            }
        });
    }

    /**
     * Fires the first stats request at once (delay 0) and repeats every periodMs. java.util.Timer
     * rejects a non-positive period and any timer that was already cancelled; both cases land in
     * the catch and are only logged. Cancelling is permanent, so a later enable call after disable
     * does not restart stats.
     */
    @Override
    public void enableStatsEvents(boolean enable, int periodMs) {
        if (enable) {
            try {
                this.statsTimer.schedule(new TimerTask() {
                    public void run() {
                        // The timer thread only posts getStats to the executor, so the connection
                        // is queried from the same executor that performs every other operation on
                        // it.
                        AppRTCPeerConnectionClient.this.executor.execute(() -> {
                            AppRTCPeerConnectionClient.this.getStats();
                        });
                    }
                }, 0L, (long) periodMs);
            } catch (Exception e) {
                LOGGER.error("Can not schedule statistics timer", e);
            }
        } else {
            this.statsTimer.cancel();
        }
    }

    @Override
    public PeerCallInfo getPeerCallInfo() {
        return peerCallInfo;
    }

    @Override
    public ProxyVideoSink getProxyVideoSink() {
        return proxyVideoSink;
    }

    @Override
    public String getRemoteUserName() {
        return this.peerCallInfo.getInviteUser().userId;
    }

    @Override
    public SignalingParameters getSignalingParameters() {
        return this.signalingParameters;
    }

    /**
     * A roomId of "dummy" matches any instance. Otherwise room and user id must match; a null
     * remoteConnectionId matches any connection id, and a non-null one must equal the invited
     * user's connection id.
     */
    @Override
    public boolean isThisMe(String roomId, String remoteUserId, String remoteConnectionId) {
        if (roomId.equals("dummy")) {
            return true;
        }
        return (peerCallInfo.getRoomId().equals(roomId) && peerCallInfo.getInviteUser().userId.equals(remoteUserId) && (remoteConnectionId == null || peerCallInfo.getInviteUser().connectionId.equals(remoteConnectionId)));
    }

    /**
     * Like isThisMe but ignores the connection id, so it also matches the same user on another
     * connection in the room.
     */
    @Override
    public boolean isThisMyConnection(String roomId, String remoteUserId) {
        if (roomId.equals("dummy")) {
            return true;
        }
        return (peerCallInfo.getRoomId().equals(roomId) && peerCallInfo.getInviteUser().userId.equals(remoteUserId));
    }

    @Override
    public boolean isVideoCallEnabled() {
        return peerCallInfo.isVideoEnabled();
    }

    /**
     * The flag is set on the executor, in the same task that checks localDescriptionSet, so the
     * two gates are compared in one task.
     */
    @Override
    public void onReadyToSendMedia() {
        LOGGER.debug("Ready to send media event received, send local description if possible.");
        executor.execute(() -> {
            this.readyToSendMedia = true;
            if (this.localDescriptionSet) {
                sendLocalMediaDescription();
            } else {
                LOGGER.debug("Not able to send SDP, the local description is not yet available.");
            }
        });
    }

    @Override
    public void onSignalingChannelConnected() {
        LOGGER.debug(peerCallInfo.getInviteUser() + " onSignalingChannelConnected(), need to create offer  = " + peerCallInfo.isPeerNeedToRecreateSdp() + ",  isInitiator = " + initiator);
        // Only when the peer has to rebuild its SDP, for example after it reconnected, is a new
        // offer with ICE restart created; otherwise the call does nothing.
        if (peerCallInfo.isPeerNeedToRecreateSdp()) {
            //peer reconnected

            MediaConstraints constraints = new MediaConstraints();
            // Copies the shared constraints so that adding IceRestart does not change
            // sdpMediaConstraints, which later ordinary offers and answers still use.
            for (int i = 0; i < sdpMediaConstraints.mandatory.size(); i++) {
                constraints.mandatory.add(sdpMediaConstraints.mandatory.get(i));
            }
            for (int i = 0; i < sdpMediaConstraints.optional.size(); i++) {
                constraints.optional.add(sdpMediaConstraints.optional.get(i));
            }
            constraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("IceRestart", "true"));
            //对端需要重建sdp
            LOGGER.debug(peerCallInfo.getInviteUser() + " onSignalingChannelConnected: create offer");
            createOffer(constraints);
            // Runs right away on the calling thread, while the offer is only created later on the
            // executor.
            peerCallInfo.onPeerReconnecting();
        }
    }

    @Override
    public void onUserHangup() {
        peerCallInfo.onUserHangup();
    }

    /**
     * Buffered candidates are applied first, so the removal also covers candidates still in the
     * queue, and later candidates go directly to the connection.
     */
    @Override
    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
        AppRTCPeerConnectionClient.this.executor.execute(() -> {
            if (AppRTCPeerConnectionClient.this.peerConnection != null && !peerConnectionManager.isError()) {
                AppRTCPeerConnectionClient.this.drainCandidates();
                AppRTCPeerConnectionClient.this.peerConnection.removeIceCandidates(candidates);
            }
        });
    }

    /**
     * Rewrites the remote SDP before applying it: ISAC is moved first when preferred, and an opus
     * start bitrate is added when audioStartBitrate is above 0. The log shows the unmodified text.
     */
    @Override
    public void setRemoteDescription(SessionDescription sdp) {
        AppRTCPeerConnectionClient.this.executor.execute(() -> {
            if (AppRTCPeerConnectionClient.this.peerConnection != null && !peerConnectionManager.isError()) {
                String sdpDescription = sdp.description;
                if (AppRTCPeerConnectionClient.this.isPreferIsac()) {
                    sdpDescription = AppRTCSdpUtils.preferCodec(sdpDescription, "ISAC", true);
                }

                if (AppRTCPeerConnectionClient.this.connectionParameters.audioStartBitrate > 0) {
                    sdpDescription = setStartBitrate("opus", false, sdpDescription, AppRTCPeerConnectionClient.this.connectionParameters.audioStartBitrate);
                }

                LOGGER.debug(peerCallInfo.getInviteUser() + " Set remote SDP." + sdp.description);
                // Keeps the original type (offer or answer), so the same path serves both roles;
                // completion continues in SdpSetRemoteObserver.
                SessionDescription sdpRemote = new SessionDescription(sdp.type, sdpDescription);
                AppRTCPeerConnectionClient.this.peerConnection.setRemoteDescription(AppRTCPeerConnectionClient.this.sdpSetRemoteObserver, sdpRemote);
            }
        });
    }

    /**
     * Constraints are built synchronously because startInternal and the SDP calls read them on the
     * executor.
     */
    @Override
    public void start() {
        LOGGER.debug(peerCallInfo.getInviteUser() + " Start peer connection client .." );
        this.createConstraintsInternal();
        AppRTCPeerConnectionClient.this.executor.execute(() -> {
            try {
                AppRTCPeerConnectionClient.this.startInternal();

            } catch (Exception e) {
                AppRTCPeerConnectionClient.this.reportError("Failed to create peer connection: " + e.getMessage());
            }
        });
    }

    @Override
    public void stop() {
       LOGGER.debug(peerCallInfo.getInviteUser() + " Stop peer connection client ..");
        AppRTCPeerConnectionClient.this.executor.execute(() -> {
            AppRTCPeerConnectionClient.this.closeInternal();
        });
    }

    /**
     * Receives the events this client derives from WebRTC and from the SDP observers and passes
     * them to signaling or to peerCallObserver, always through the executor.
     */
    private class PeerConnectionObserverObserver implements org.quadenex.peerconnection.PeerConnectionObserver {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                if (AppRTCPeerConnectionClient.this.signalingClient != null) {
                    try {
                        AppRTCPeerConnectionClient.this.signalingClient.sendIceCandidateEvent(peerCallInfo.getLocalUser(), peerCallInfo.getInviteUser(), peerCallInfo.getRoomId(), candidate);
                    } catch (AppRTCException e) {
                        LOGGER.debug(peerCallInfo.getInviteUser() + " Failed to send ice candidates " + e);
                    }
                }
            });
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                if (AppRTCPeerConnectionClient.this.signalingClient != null) {
                    AppRTCPeerConnectionClient.this.signalingClient.sendLocalIceCandidateRemovals(candidates);
                }

            });
        }

        @Override
        public void onIceConnected() {
            // The delay is measured when the event arrives, before queuing, so executor backlog is
            // not counted.
            final long delta = System.currentTimeMillis() - AppRTCPeerConnectionClient.this.callStartedTimeMs;
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                //ice链接建立后回调
                AppRTCPeerConnectionClient.this.peerCallObserver.onCallMessage(peerCallInfo, "ICE connected, delay=" + delta + "ms");

                // The call info is marked connected before peerCallObserver.onCallEstablished
                // runs, so the observer sees the connected state.
                AppRTCPeerConnectionClient.this.peerCallInfo.onPeerConnected();

                AppRTCPeerConnectionClient.this.peerCallObserver.onCallEstablished(peerCallInfo);
            });
        }

        @Override
        public void onLocalDescription(SessionDescription sdp) {
            final long delta = System.currentTimeMillis() - AppRTCPeerConnectionClient.this.callStartedTimeMs;
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                // Set even without a signalingClient, so a later onReadyToSendMedia still tries to
                // send.
                AppRTCPeerConnectionClient.this.localDescriptionSet = true;
                if (AppRTCPeerConnectionClient.this.signalingClient != null) {
                    AppRTCPeerConnectionClient.this.peerCallObserver.onCallMessage(peerCallInfo, "Sending " + sdp.type + ", delay=" + delta + "ms");
                    if (AppRTCPeerConnectionClient.this.readyToSendMedia) {
                        AppRTCPeerConnectionClient.this.sendLocalMediaDescription();
                    } else {
                        LOGGER.debug("Local description available but not ready to send media yet.");
                    }
                }

                // A positive configured maximum is applied after each local description, when the
                // sender's encodings are more likely to exist.
                if (AppRTCPeerConnectionClient.this.connectionParameters.videoMaxBitrate > 0) {
                    LOGGER.debug(peerCallInfo.getInviteUser() + " Set video maximum bitrate: " + AppRTCPeerConnectionClient.this.connectionParameters.videoMaxBitrate);
                    AppRTCPeerConnectionClient.this.setVideoMaxBitrate(AppRTCPeerConnectionClient.this.connectionParameters.videoMaxBitrate);
                }

            });
        }

        @Override
        public void onPeerConnectionClosed() {
            LOGGER.debug("onPeerConnectionClosed");
        }

        /**
         * Every reported error, including ICE disconnect timeouts, SDP failures and signaling send
         * failures, reaches the call observer as a disconnect.
         */
        @Override
        public void onPeerConnectionError(String s) {
            AppRTCPeerConnectionClient.this.peerCallObserver.onCallDisconnected(peerCallInfo, s);
        }

        @Override
        public void onPeerConnectionStatsReady(StatsReport[] reports) {

            AppRTCPeerConnectionClient.this.peerCallObserver.onCallStatsReady(peerCallInfo, reports);
        }
    }

    /**
     * Observer for setRemoteDescription; create callbacks never arrive here, so onCreateSuccess
     * stays empty.
     */
    private class SdpSetRemoteObserver extends BaseSdpObserver {
        private SdpSetRemoteObserver() {
            super();
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {

        }

        @Override
        public void onSetSuccess() {
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                LOGGER.debug("SDPObserver: setRemoteSdp");
                if (peerConnection != null && !AppRTCPeerConnectionClient.this.peerConnectionManager.isError()) {
                    LOGGER.debug(peerCallInfo.getInviteUser() + " Remote SDP set succesfully");

                    // Candidates are drained only when the local description also exists;
                    // otherwise the local set path drains later. On the answering side the remote
                    // offer is set first, so the queue stays until the answer is applied.
                    if (AppRTCPeerConnectionClient.this.peerConnection.getLocalDescription() != null) {
                        AppRTCPeerConnectionClient.this.drainCandidates();
                    }

                }
            });
        }
    }

    /**
     * Observer for setLocalDescription; completes the local half of the exchange.
     */
    private class SdpSetLocalObserver extends BaseSdpObserver {
        private SdpSetLocalObserver() {
            super();
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {

        }

        @Override
        public void onSetSuccess() {
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                LOGGER.debug("SDPObserver: setLocalSdp");
                if (peerConnection != null && !peerConnectionManager.isError()) {

                    LOGGER.debug(peerCallInfo.getInviteUser() + " Local SDP set succesfully");

                    if (AppRTCPeerConnectionClient.this.connectionEvents != null) {
                        // Passes localSdp, the rewritten description, so what is sent over
                        // signaling matches what was applied.
                        AppRTCPeerConnectionClient.this.connectionEvents.onLocalDescription(AppRTCPeerConnectionClient.this.localSdp);
                    }

                    // Mirror of the remote check: whichever set completes second drains. For an
                    // offerer, the local offer is set first and the queue stays until the remote
                    // answer arrives.
                    if (AppRTCPeerConnectionClient.this.peerConnection.getRemoteDescription() != null) {
                        AppRTCPeerConnectionClient.this.drainCandidates();
                    }
                }
            });
        }
    }

    /**
     * Observer for createOffer and createAnswer; rewrites the new SDP and applies it as the local
     * description.
     */
    private class SdpCreateObserver extends BaseSdpObserver {
        private SdpCreateObserver() {
            super();
        }

        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                LOGGER.debug("SDPObserver: create");

                String sdpDescription = origSdp.description;
                if (AppRTCPeerConnectionClient.this.isPreferIsac()) {

                    // The boolean argument is true for the audio codec here and false for the
                    // video codec below.
                    sdpDescription = AppRTCSdpUtils.preferCodec(sdpDescription, "ISAC", true);
                }

                String preferredVideoCodec = peerConnectionManager.getPreferredVideoCodec();
                if (preferredVideoCodec != null  && !preferredVideoCodec.isEmpty()) {
                    sdpDescription = AppRTCSdpUtils.preferCodec(sdpDescription, preferredVideoCodec, false);
                    LOGGER.debug("Set preferred video codec to " + preferredVideoCodec + " on local description.");
                }

                SessionDescription sdp = new SessionDescription(origSdp.type, sdpDescription);
                // Stored before the connection check, so localSdp is updated even when the
                // description is then not applied.
                AppRTCPeerConnectionClient.this.localSdp = sdp;
                if (peerConnection != null && !peerConnectionManager.isError()) {

                    LOGGER.debug(peerCallInfo.getInviteUser() + " Set local SDP from " + sdp.type);
                    LOGGER.debug(peerCallInfo.getInviteUser() + " Set local SDP from " + sdp.description);
                    AppRTCPeerConnectionClient.this.peerConnection.setLocalDescription(AppRTCPeerConnectionClient.this.sdpSetLocalObserver, sdp);
                }
            });
        }

        @Override
        public void onSetSuccess() {
        }

    }

    /**
     * Shared failure handling: any create or set failure on any of the three SDP observers becomes
     * a reported error and ends the call through onCallDisconnected.
     */
    private abstract class BaseSdpObserver implements SdpObserver {
        private BaseSdpObserver() {
        }

        @Override
        public void onCreateFailure(String s) {
            AppRTCPeerConnectionClient.this.reportError("createSDP error: " + s);
        }

        @Override
        public void onSetFailure(String s) {
            AppRTCPeerConnectionClient.this.reportError("setSDP error: " + s);
        }
    }

    /**
     * Receives raw WebRTC callbacks; most handlers post their work to the executor before reading
     * or changing client state.
     */
    public class PeerConnectionObserver implements PeerConnection.Observer {

        /**
         * Gives ICE 500 ms to recover. Example: DISCONNECTED followed by CONNECTED 300 ms later
         * cancels the task in onIceConnectionChange, so no error is reported; if nothing happens
         * for 500 ms, the call is reported as disconnected.
         */
        private void onIceDisconnected() {
            LOGGER.debug("onIceDisconnected");
            peerCallInfo.onPeerDisconnected();
            peerDisconnectFuture = executor.schedule(() -> {
                reportError("ICE connection disconnected.");
            }, 500L, TimeUnit.MILLISECONDS);
        }

        /**
         * Only one remote video track is rendered at a time. A track with the same id is ignored,
         * so a track delivered through both onAddStream and onAddTrack is only attached once; a
         * different track replaces the current one and the proxy sink is moved to it.
         */
        private void onRemoteVideoTrackAdded(VideoTrack track) {
            LOGGER.debug("onRemoteVideoTrackAdded " + track.id());
            if (remoteVideoTrack != null && track.id().equals(remoteVideoTrack.id())) {
                LOGGER.warn("New track id matches existing track id, exiting.");
                return;
            }
            if (remoteVideoTrack != null) {
                remoteVideoTrack.removeSink(proxyVideoSink);
            }
            remoteVideoTrack = track;
            remoteVideoTrack.setEnabled(true);
            remoteVideoTrack.addSink(proxyVideoSink);
            peerCallInfo.onRemoteVideoTrackConnected();
        }

        /**
         * Clears the field only when the removed track is the current one. Any exception from the
         * track calls is treated as the track being gone and also clears the field.
         */
        private void onRemoteVideoTrackRemoved(VideoTrack track) {
            LOGGER.debug("onRemoteVideoTrackRemoved " + track.id());

            try {
                if (remoteVideoTrack != null && remoteVideoTrack.id().equals(track.id())) {
                    remoteVideoTrack.removeSink(proxyVideoSink);
                    remoteVideoTrack = null;
                }
            } catch (Exception e) {
                LOGGER.debug("Remote video track already removed: ", e);
                remoteVideoTrack = null;
            }
        }


        @Override
        public void onAddStream(MediaStream mediaStream) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onAddStream() triggered");
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                if (peerConnection == null || peerConnectionManager.isError()) {
                    return;
                }

                // Streams with more than one audio or video track are rejected as an error, which
                // ends the call. Only the video track is used here; audio tracks are not handled
                // in this class.
                if (mediaStream.audioTracks.size() > 1 || mediaStream.videoTracks.size() > 1) {
                    reportError("Weird-looking stream: " + mediaStream);
                    return;
                }
                if (mediaStream.videoTracks.size() == 1) {
                    onRemoteVideoTrackAdded(mediaStream.videoTracks.get(0));
                }
            });
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onAddTrack() triggered");
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                if (peerConnection == null || peerConnectionManager.isError()) {
                    LOGGER.warn("onAddTrack peer connection is null/error, not adding track.");
                    return;
                }
                // Only video tracks are handled; audio receivers are ignored.
                MediaStreamTrack track = rtpReceiver.track();
                if (track instanceof VideoTrack) {
                    onRemoteVideoTrackAdded((VideoTrack) track);
                }
            });
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState connectionState) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onConnectionChange() triggered");
        }


        @Override
        public void onDataChannel(final DataChannel dc) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onDataChannel() triggered");
            LOGGER.debug(peerCallInfo.getInviteUser() + " New Data channel " + dc.label());
            // When data channels are disabled the channel is left without an observer; when
            // enabled, the observer only logs state changes and messages.
            if (!AppRTCPeerConnectionClient.this.dataChannelEnabled) {
                return;
            }

            dc.registerObserver(new DataChannel.Observer() {
                public void onBufferedAmountChange(long previousAmount) {
                    LOGGER.debug(peerCallInfo.getInviteUser() + " Data channel buffered amount changed: " + dc.label() + ": " + dc.state());
                }

                public void onStateChange() {
                    LOGGER.debug(peerCallInfo.getInviteUser() + " Data channel state changed: " + dc.label() + ": " + dc.state());
                }

                public void onMessage(DataChannel.Buffer buffer) {
                    if (buffer.binary) {
                        LOGGER.debug(peerCallInfo.getInviteUser() + " Received binary msg over " + dc);
                    } else {
                        ByteBuffer data = buffer.data;
                        // Reads text messages as UTF-8 into a byte array sized by the buffer's
                        // capacity.
                        byte[] bytes = new byte[data.capacity()];
                        data.get(bytes);
                        String strData = new String(bytes, StandardCharsets.UTF_8);
                        LOGGER.debug(peerCallInfo.getInviteUser() + " Got msg: " + strData + " over " + dc);
                    }
                }
            });
        }


        @Override
        public void onIceCandidate(IceCandidate candidate) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onIceCandidate() triggered");
            // After close, connectionEvents is null and local candidates are no longer sent.
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                if (connectionEvents != null) {
                    connectionEvents.onIceCandidate(candidate);
                }
            });
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onIceCandidatesRemoved() triggered");
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                if (connectionEvents != null) {
                    connectionEvents.onIceCandidatesRemoved(iceCandidates);
                }
            });

        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState iceConnectionState) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onIceConnectionChange() triggered");
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                LOGGER.debug(peerCallInfo.getInviteUser() + " IceConnectionState: " + iceConnectionState);
                // Any new ICE state cancels a pending disconnect error first, so a recovery or a
                // second DISCONNECTED restarts the 500 ms window instead of leaving the old one
                // running.
                if (peerDisconnectFuture != null) {
                    peerDisconnectFuture.cancel(false);
                    peerDisconnectFuture = null;
                }
                switch (iceConnectionState) {
                    case CONNECTED:
                        if (AppRTCPeerConnectionClient.this.connectionEvents != null)
                            AppRTCPeerConnectionClient.this.connectionEvents.onIceConnected();
                        break;
                    case DISCONNECTED:
                        // report an error unless the connection recovers within 500 ms
                        onIceDisconnected();
                        break;
                    case FAILED:
                        // FAILED only updates the call info; no error is reported here, unlike a
                        // DISCONNECTED state that lasts past 500 ms.
                        peerCallInfo.onPeerFailed();
                        break;
                    default:
                        break;
                }
            });
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onIceConnectionReceivingChange() triggered");
            LOGGER.debug(peerCallInfo.getInviteUser() + " IceConnectionReceiving changed to " + b);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onIceGatheringChange() triggered");
            LOGGER.debug(peerCallInfo.getInviteUser() + " IceGatheringState: " + iceGatheringState);
        }

        @Override
        public void onRemoveStream(final MediaStream mediaStream) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onRemoveStream() triggered");
            // Each video track in the removed stream goes through the id check in
            // onRemoteVideoTrackRemoved, so only the rendered track is detached.
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                for (VideoTrack t : mediaStream.videoTracks) {
                    onRemoteVideoTrackRemoved(t);
                }
            });
        }

        @Override
        public void onRemoveTrack(RtpReceiver rtpReceiver) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onRemoveTrack() triggered");
            // Unlike onAddTrack, this runs without checking the connection or the manager's error
            // state.
            AppRTCPeerConnectionClient.this.executor.execute(() -> {
                MediaStreamTrack track = rtpReceiver.track();
                if (track instanceof VideoTrack) {
                    onRemoteVideoTrackRemoved((VideoTrack) track);
                }

            });
        }

        @Override
        public void onRenegotiationNeeded() {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onRenegotiationNeeded() triggered");
        }

        @Override
        public void onSelectedCandidatePairChanged(CandidatePairChangeEvent candidatePairChangeEvent) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onSelectedCandidatePairChanged() triggered");
            LOGGER.debug(peerCallInfo.getInviteUser() + " onSelectedCandidatePairChanged local:" + candidatePairChangeEvent.local.toString());
            LOGGER.debug(peerCallInfo.getInviteUser() + " onSelectedCandidatePairChanged remote:" + candidatePairChangeEvent.remote.toString());
        }


        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onSignalingChange() triggered");
            LOGGER.debug(peerCallInfo.getInviteUser() + " SignalingState: " + signalingState);
        }

        @Override
        public void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onStandardizedIceConnectionChange() triggered");
        }

        @Override
        public void onTrack(RtpTransceiver transceiver) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " onTrack() triggered");
        }

    }

}

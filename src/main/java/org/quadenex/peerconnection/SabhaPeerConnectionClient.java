/*
 * Drives one WebRTC peer connection to a single remote user in a room. It builds media
 * constraints, creates the connection and local tracks, negotiates offers and answers, and relays
 * SDP and ICE candidates through the signaling client. Most state changes run as tasks on the
 * shared scheduled executor, so library callbacks post their work there instead of touching fields
 * directly. Local SDP and local ICE candidates are held until onReadyToSendMedia arrives, and
 * remote candidates are held until both descriptions are set. Offer collisions are settled by a
 * polite/impolite rule tied to the initiator flag, and ICE disconnects or failures start timers
 * that report an error or time the call out.
 */
package org.quadenex.peerconnection;

import androidx.core.util.Pair;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.quaritor.sabhalib.webrtc.WebRtcManager;

import app.call.SdpCodecPreference;

import org.quadenex.AppRTCSdpUtils;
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
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

/**
 * Peer connection client implementation.
 *
 * <p>Work is run on the shared WebRTC executor.
 */

public class SabhaPeerConnectionClient implements PeerConnectionClient {
  private static final Logger LOGGER = LoggerFactory.getLogger(SabhaPeerConnectionClient.class);

  /**
   * Each observer is created once and reused for every SDP operation and for the life of the
   * connection, so their callbacks must read the current field values rather than capture per-call
   * state.
   */
  private final PeerConnectionObserver peerConnectionObserver = new PeerConnectionObserver();
  private final SdpCreateObserver sdpCreateObserver = new SdpCreateObserver();
  private final SdpSetLocalObserver sdpSetLocalObserver = new SdpSetLocalObserver();
  private final SdpSetRemoteObserver sdpSetRemoteObserver = new SdpSetRemoteObserver();

  /**
   * Receives call-level events such as established, disconnected, timed out and stats for this
   * peer.
   */
  private final PeerCallObserver peerCallObserver;
  private final SignalingClient signalingClient;
  private final PeerConnectionManager peerConnectionManager;
  /**
   * Single scheduled executor on which the posted tasks run; the mutable fields below are meant to
   * be read and written from its tasks.
   */
  private final ScheduledExecutorService executor;
  private final SignalingParameters signalingParameters;
  private final PeerConnectionParameters connectionParameters;
  // Queued remote ICE candidates are consumed only after both local and
  // remote descriptions are set. Local ICE candidates are queued until
  // the client is ready to send media.
  private List<IceCandidate> queuedRemoteCandidates;
  /**
   * Filled by the library's onIceCandidate while readyToSendMedia is false, emptied by
   * flushLocalIceCandidates, and cleared when a new gathering round starts so stale candidates are
   * not sent.
   */
  private final List<IceCandidate> queuedLocalCandidates;
  /**
   * Read once at construction; when false, incoming data channels get no observer.
   */
  private final boolean dataChannelEnabled;

  /**
   * Pending reportError task armed 500 ms after an ICE disconnect; any later ICE state change
   * cancels it.
   */
  private Future<?> peerDisconnectFuture = null;
  /**
   * Pending call timeout (60 s after a disconnect, 30 s after a failure); also cancelled by any
   * later ICE state change.
   */
  private Future<?> callTimeoutFuture = null;

  // Set once the local description and candidates may be sent to the remote peer.
  private boolean readyToSendMedia = false;

  // Indicate if the local description is set or not.
  private boolean localDescriptionSet = false;

  // Signaling state of offer and renegotiation
  private PeerConnection.SignalingState signalingState = null;

  /** Set while an offer created by us is in progress. */
  private boolean makingOffer	= false;

  /**
   * Stored by SdpCreateObserver before setLocalDescription, then sent as-is by
   * sendLocalMediaDescription; it holds the munged description, not the one the library created.
   */
  private SessionDescription localSdp; // either offer or answer SDP
  private MediaConstraints audioConstraints;
  private MediaConstraints sdpMediaConstraints;
  private PeerConnection peerConnection;

  /**
   * Sender whose track kind is "video", found after local tracks are added; setVideoMaxBitrate
   * does nothing while it is null.
   */
  private RtpSender localVideoSender;
  /**
   * Remote video track currently attached to proxyVideoSink; replaced when a track with a
   * different id arrives.
   */
  private VideoTrack remoteVideoTrack;

  /**
   * Taken from the signaling parameters; decides who offers first and who accepts the first offer
   * unasked.
   */
  private final boolean isInitiator;

  // Capture format, taken from the connection parameters with defaults.
  private int videoWidth;
  /**
   * Stays zero for audio-only calls, since setBasicVideoQuality runs only when video is enabled.
   */
  private int videoHeight;
  private int videoFps;

  /**
   * Adapter that forwards connection events to signaling and the call observer; set to null on
   * close, and every use checks for null so tasks queued after close do nothing.
   */
  private org.quadenex.peerconnection.PeerConnectionObserver connectionEvents;

  /**
   * Fires a stats request every 30 s when stats collection is on; cancelled and dropped on close.
   */
  private Timer statsTimer;
  /**
   * Sink given to the call info as the video renderer callback and attached to whichever remote
   * video track is current.
   */
  private final ProxyVideoSink proxyVideoSink;

  /**
   * Equal to isInitiator, so the initiator is the polite side that yields on an offer collision.
   */
  private final boolean polite;
  /**
   * Copy of the caller's call info rebuilt with the proxy sink as renderer; all later events
   * report against this copy.
   */
  private final PeerCallInfo peerCallInfo;

  /**
   * Builds the client and starts it at once, because the last step calls start(); callers get a
   * client that is already creating its peer connection on the executor.
   */
  public SabhaPeerConnectionClient(PeerCallInfo peerCallInfo,
                                   SignalingParameters signalingParameters,
                                   SignalingClient signalingClient,
                                   PeerCallObserver peerCallObserver,
                                   PeerConnectionManager peerConnectionManager) {
    this.peerCallObserver = peerCallObserver;

    this.signalingClient = signalingClient;
    this.peerConnectionManager = peerConnectionManager;
    this.executor = WebRtcManager.INSTANCE.getExecutor();
    this.signalingParameters = signalingParameters;
    this.connectionParameters = peerConnectionManager.getPeerConnectionParameters();
    this.queuedRemoteCandidates = new ArrayList<>();
    this.queuedLocalCandidates = new ArrayList<>();
    this.dataChannelEnabled = peerConnectionManager.isDataChannelEnabled();
    this.statsTimer = new Timer();

    this.proxyVideoSink = new ProxyVideoSink();
    this.connectionEvents = new PeerConnectionObserverObserver();
    this.isInitiator = signalingParameters.isInitiator();
    // The initiator is made the polite peer: during glare it accepts the remote offer while the
    // other side ignores it.
    this.polite = signalingParameters.isInitiator();


    // The call type is derived from the caller's video flag, so a video-enabled info always
    // becomes VIDEO here and anything else AUDIO.
    this.peerCallInfo = PeerCallInfo.newBuilder()
            .withCallType(peerCallInfo.isVideoEnabled() ? PeerCallInfo.CallType.VIDEO : PeerCallInfo.CallType.AUDIO)
            .withLocalUser(peerCallInfo.getLocalUser())
            .withInviteUser(peerCallInfo.getInviteUser())
            .withRoomId(peerCallInfo.getRoomId())
            .withVideoRendererCallbacks(proxyVideoSink)
            .withConnectionMode(peerCallInfo.getConnectionMode())
            .build();

    // Capture format is resolved only for video calls; defaults fill in any zero values.
    if (isVideoCallEnabled()) {
      setBasicVideoQuality();
      LOGGER.debug(peerCallInfo.getInviteUser() + " Capturing format: " + videoWidth + "x" + videoHeight + "@" + videoFps);
    }

    start();
  }

  // Forwards connection events to the signaling client and the call observer.
  private class PeerConnectionObserverObserver implements org.quadenex.peerconnection.PeerConnectionObserver  {
      /**
       * Reached both for live candidates once ready and for queued ones in
       * flushLocalIceCandidates; each one is sent to the invited user in this room.
       */
      @Override
      public void onIceCandidate(final IceCandidate candidate) {
        if (signalingClient != null) {
          signalingClient.sendIceCandidateEvent(peerCallInfo.getInviteUser(), peerCallInfo.getRoomId(), candidate);
        }
      }

      @Override
      public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
          LOGGER.debug("onIceCandidatesRemoved");
          // Drops withdrawn candidates that are still waiting in the queue so
          // flushLocalIceCandidates never sends them.
          queuedLocalCandidates.removeAll(Arrays.asList(candidates));
      }

      @Override
      public void onIceConnected() {
          // Marks the peer connected before reporting the call as established, so observers see
          // the updated call info.
          executor.execute(() -> {
              peerCallObserver.onCallMessage(peerCallInfo, "ICE connected");
              peerCallInfo.onPeerConnected();
              peerCallObserver.onCallEstablished(peerCallInfo);
          });
      }

      @Override
      public void onLocalDescription(final SessionDescription sdp) {
          // Runs after the local description is set; the SDP goes out here only if
          // onReadyToSendMedia already ran, otherwise onReadyToSendMedia sends it later, so
          // whichever of the two comes second sends the SDP.
          executor.execute(() -> {
              localDescriptionSet = true;
              if (signalingClient != null) {
                peerCallObserver.onCallMessage(peerCallInfo, "Sending " + sdp.type);
                if (readyToSendMedia) {
                  sendLocalMediaDescription();
                } else {
                  LOGGER.debug("Local description available but not ready to send media yet.");
                }
              }

              // A positive videoMaxBitrate is applied after every successful local description;
              // zero or negative leaves the encodings untouched.
              if (connectionParameters.videoMaxBitrate > 0) {
                LOGGER.debug(peerCallInfo.getInviteUser() + " Set video maximum bitrate: " + connectionParameters.videoMaxBitrate);
                setVideoMaxBitrate(connectionParameters.videoMaxBitrate);
              }
          });
      }

      @Override
      public void onPeerConnectionClosed() {
          LOGGER.debug("onPeerConnectionClosed");
      }

      @Override
      public void onPeerConnectionError(final String description) {
          // Every reported error ends up as a disconnect for this peer, including the delayed ICE
          // disconnect report.
          peerCallObserver.onCallDisconnected(peerCallInfo,  description);
      }

      @Override
      public void onPeerConnectionStatsReady(RTCStatsReport report) {
          peerCallObserver.onCallStatsReady(peerCallInfo, report);
      }
  }


  /**
   * Null out the observer when we get a close request.
   */
  private void closeInternal() {
    // Runs on the executor; tasks posted after it see peerConnection and connectionEvents as null
    // and return early.
    LOGGER.debug(peerCallInfo.getInviteUser() + " Closing peer connection.");
    // Stops the periodic stats task first so it cannot request stats from a connection being
    // closed.
    disableStatsEvents();

    if (peerConnection != null) {
      // The manager closes the connection; the field is then nulled so pending SDP and ICE tasks
      // bail out.
      peerConnectionManager.closePeerConnection(peerConnection);
      peerConnection = null;
    }

    if (connectionEvents != null) {
      connectionEvents.onPeerConnectionClosed();
    }

    // Cleared after the closed notice so later callbacks such as queued candidates or errors are
    // dropped.
    connectionEvents = null;
    statsTimer = null;
    LOGGER.debug(peerCallInfo.getInviteUser() + " Closing peer connection done.");

  }

  // Post the audio processing related conditions
  private void configAudioConstraints() {
    // A fresh constraint set is built on every call, so toggling the parameters takes effect on
    // the next start.
    audioConstraints = new MediaConstraints();
    // Add audio processing constraints.
    if (connectionParameters.noAudioProcessing) {
      // With processing disabled, echo cancellation, auto gain, the high-pass filter and noise
      // suppression are all forced off as mandatory constraints.
      LOGGER.debug(peerCallInfo.getInviteUser() + " Disabling audio processing");
      audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
      audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
      audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
      audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
    }

    // Add Level control if enabled in the parameters
    if (connectionParameters.enableLevelControl) {
      LOGGER.debug(peerCallInfo.getInviteUser() + " Enabling level control.");
      // Level control is independent of the flag above and can be switched on even when other
      // processing is off.
      audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("levelControl", "true"));
    }
  }

  /**
   * Both receive flags get the same value: "false" for SEND_ONLY, "true" for every other
   * connection mode, so receive-only and two-way calls both ask for incoming audio and video.
   */
  private void configSdpMediaConstraints() {

    boolean  bOfferToReceiveConstraints;

    sdpMediaConstraints = new MediaConstraints();

    // If this is sender only, do not set "Offer To Receive Audio/Video"
    //  else, Set these to true

    if (peerCallInfo.getConnectionMode() == PeerCallInfo.ConnectionMode.SEND_ONLY) {
      bOfferToReceiveConstraints = false;
    } else 	{
      bOfferToReceiveConstraints = true;
    }
    MediaConstraints.KeyValuePair audioImpl= new MediaConstraints.KeyValuePair("OfferToReceiveAudio", Boolean.toString(bOfferToReceiveConstraints));
    MediaConstraints.KeyValuePair videoImpl = new MediaConstraints.KeyValuePair("OfferToReceiveVideo", Boolean.toString(bOfferToReceiveConstraints));
    sdpMediaConstraints.mandatory.add(audioImpl);
    sdpMediaConstraints.mandatory.add(videoImpl);
  }

  /** CreateAnswer: Internal helper
   *
   */
  private void createAnswerInternal() {

    LOGGER.debug(peerCallInfo.getInviteUser() + " PC create ANSWER");
    // Uses the same create observer as offers, so the answer goes through the same codec munging
    // and setLocalDescription path.
    peerConnection.createAnswer(sdpCreateObserver, sdpMediaConstraints);
  }

  private void createConstraintsInternal() {
    // Audio constraints must exist before startInternal, which passes them to addLocalMediaTracks.
    configAudioConstraints();
    configSdpMediaConstraints();
  }

  /** CreateOffer: Internal helper
   *
   */
  private void createOfferInternal()
  {
    LOGGER.debug(peerCallInfo.getInviteUser() + " PC Create OFFER");

    // Set before createOffer so that shouldCreateOffer and shouldIgnoreOffer see an offer in
    // flight until the set-local callback or a failure clears it.
    makingOffer = true;
    peerConnection.createOffer(sdpCreateObserver, sdpMediaConstraints);
  }

  private void disableStatsEvents() {
    LOGGER.debug("Disable stats collection");
    // Throws if called again after closeInternal, since statsTimer is nulled there.
    statsTimer.cancel();
  }

  private void drainCandidates() {
    // Null means the queue was already drained; from then on addRemoteIceCandidate hands
    // candidates straight to the connection.
    if (queuedRemoteCandidates != null) {
      LOGGER.debug(peerCallInfo.getInviteUser() + " Add " + queuedRemoteCandidates.size() + " remote candidates");
      for (IceCandidate candidate : queuedRemoteCandidates) {
        peerConnection.addIceCandidate(candidate);
      }
      // The queue is never recreated, so it is drained at most once per client, even across
      // renegotiations.
      queuedRemoteCandidates = null;
    }
  }

  private void enableStatsEvents() {
    LOGGER.info("Enable stats collection");
    try {
        // The timer thread only posts the work; getStats itself runs on the executor with the
        // other state changes.
        TimerTask statsCollectorTask = new TimerTask() {

            @Override
            public void run() {
               executor.execute(() -> getStats());
            }
        };

        // First run is immediate (delay 0), then every 30000 ms, so stats arrive at 0 s, 30 s, 60
        // s and so on.
        statsTimer.schedule(statsCollectorTask, 0, 30000);
    } catch (Exception e) {
        LOGGER.error("Can not schedule statistics timer", e);
    }
  }

  private void findVideoSender() {
      // Scans every sender with a track; if several carry video, the last one in the list wins.
      for (RtpSender sender : peerConnection.getSenders()) {
          if (sender.track() != null) {
              String trackType = sender.track().kind();
              if (trackType.equals("video")) {
                  LOGGER.debug(peerCallInfo.getInviteUser() + " Found video sender.");
                  localVideoSender = sender;
              }
          }
      }
  }

  // Send the queued local ICE candidates once ready to send media.
  private void flushLocalIceCandidates() {
    // All three conditions are needed: something queued, permission to send, and a connection that
    // is not closed. A closed client keeps its queue but sends nothing.
    if (queuedLocalCandidates.size() > 0 && readyToSendMedia && connectionEvents != null) {
      LOGGER.debug("There are " + queuedLocalCandidates.size() + " queued, send them.");
      queuedLocalCandidates.forEach(connectionEvents::onIceCandidate);
      queuedLocalCandidates.clear();
    }
  }

  private void getStats() {
    if (peerConnection != null) {
      // The report goes to connectionEvents, which forwards it to the call observer.
      peerConnection.getStats(connectionEvents::onPeerConnectionStatsReady);
    }
  }

  private boolean isPreferIsac() {
    String preferAudioCodec = peerConnectionManager.getPeerConnectionParameters().audioCodec;
    // Only the exact, case-sensitive value "ISAC" counts; null or any other codec name gives
    // false.
    return preferAudioCodec != null && preferAudioCodec.equals("ISAC");
  }

  private void reportError(final String description) {
    LOGGER.error("PeerConnection error: " + description);
    // Logged immediately but delivered on the executor, and dropped if the client has been closed
    // by then.
    executor.execute(() -> {
      if (connectionEvents != null) {
        connectionEvents.onPeerConnectionError(description);
      }
    });
  }

  private void sendLocalMediaDescription() {
      // Sends whatever localSdp holds now; callers make sure a local description has been set
      // first.
      LOGGER.debug("Sending local media description over signaling channel: " + localSdp.type);
      signalingClient.sendMediaDescription(peerCallInfo.getInviteUser(), peerCallInfo.getRoomId(), localSdp);
  }

  private void setBasicVideoQuality() {
    // Missing values come through as zero, which the checks below replace with defaults.
    videoWidth = connectionParameters.videoWidth;
    videoHeight = connectionParameters.videoHeight;
    videoFps = connectionParameters.videoFps;

    // If video resolution is not specified, default to 640x480.
    if (videoWidth == 0 || videoHeight == 0) {
      // If either dimension is zero, both are reset, so 1280x0 becomes 640x480 rather than
      // 1280x480.
      videoWidth = 640;
      videoHeight = 480;
    }

    // If fps is not specified, default to 15.
    if (videoFps == 0) {
      videoFps = 15;
    }
  }

  private static String setStartBitrate(
      String codec, boolean senderBranch, String sdp, int bitrateKbps) {
    // The SDP is split on CRLF line endings, so edits are made line by line before the parts are
    // rebuilt.
    String[] lines = sdp.split("\r\n");
    boolean sdpFormatUpdated = false;
    String codecRtpMap = null;
    // Looks up the payload id of the named codec; first is the id and second its rtpmap entry.
    Pair<Integer, String> csd = AppRTCSdpUtils.parseRtpCodecMap(codec, lines);
    Integer codeId = csd.first;
    // A null or -1 id means the codec is absent, and the SDP is returned unchanged with only a
    // warning.
    if (codeId == null || codeId == -1)
    {
      LOGGER.warn("No rtpmap for " + codec + " codec");
      return sdp;
    }
    else
    {
      codecRtpMap = csd.second;
    }

    if (codecRtpMap != null) {
      // Only when the rtpmap text was found is an existing format line edited; the result tells
      // the reconcile step whether that succeeded.
      sdpFormatUpdated = AppRTCSdpUtils.modifyStartBitrate(codec, senderBranch, bitrateKbps, codecRtpMap, lines);
    }

    // Rebuilds the SDP from the possibly edited lines, using the payload id and whether a format
    // line was updated.
    return AppRTCSdpUtils.getReconciledSdpDescription(senderBranch, bitrateKbps, lines, codeId, codecRtpMap, sdpFormatUpdated);
  }

  /**
   * Posted as a new task even when called from the executor, so it runs after the current task
   * finishes.
   */
  private void setVideoMaxBitrate(final Integer maxBitrateKbps) {
    executor.execute(() -> {
      // Without a connection or a video sender, for example on audio-only or receive-only calls,
      // the request is dropped silently.
      if (peerConnection == null || localVideoSender == null) {
        return;
      }

      LOGGER.debug(peerCallInfo.getInviteUser() + " Requested max video bitrate: " + maxBitrateKbps);
      if (localVideoSender == null) {
          LOGGER.warn("Sender is not ready.");
          return;
      }

      RtpParameters parameters = localVideoSender.getParameters();
      // Encodings can be empty before negotiation has produced them; in that case nothing is
      // changed and the next local description tries again.
      if (parameters.encodings.size() == 0) {
        LOGGER.warn("RtpParameters are not ready.");
        return;
      }

      // Kbps become bps: a request of 1500 sets maxBitrateBps to 1500000 on each encoding, and a
      // null request removes the limit.
      for (RtpParameters.Encoding encoding : parameters.encodings) {
        // Null value means no limit.
        encoding.maxBitrateBps = maxBitrateKbps == null ? null : maxBitrateKbps * 1000;
      }
      // setParameters returns false on rejection; the failure is only logged and the final debug
      // line still runs.
      if (!localVideoSender.setParameters(parameters)) {
        LOGGER.error("RtpSender.setParameters failed.");
      }
      LOGGER.debug(peerCallInfo.getInviteUser() + " Configured max video bitrate to: " + maxBitrateKbps);
    });
  }

  /**
   * Decides whether a renegotiation request should produce an offer from this side.
   */
  private boolean shouldCreateOffer() {

    if (peerConnection == null) {
      return false;
    }
    boolean isOffering = false;
    // A null state means no signaling change has been seen yet, so only the initiator makes the
    // first offer.
    if (signalingState == null) {
      isOffering = isInitiator;
      LOGGER.debug("Call is starting up, should send offer: " + isOffering);
    } else {
      // Later offers need a STABLE state and no offer in flight; for example HAVE_LOCAL_OFFER, or
      // makingOffer true, gives false.
      isOffering = signalingState == PeerConnection.SignalingState.STABLE && !makingOffer;
      LOGGER.debug("Call is re-negotiating, should send offer: " + isOffering);
    }
    return isOffering;
  }

  /**
   * Perfect-negotiation check applied before any remote description is set.
   */
  private boolean shouldIgnoreOffer(SessionDescription offerSd) {
    boolean offerCollision = false;
    boolean ignore = false;

    // During initial connecting - accept the first offer
    if (signalingState == null && !isInitiator) {
      // The non-initiator, before any signaling change, always takes the initiator's first offer.
      LOGGER.debug("Got the first offer from initiator, accept it.");
      return false;
    }
    // An offer while making our own offer or outside the stable state is a collision
    if (offerSd.type == SessionDescription.Type.OFFER
        && (makingOffer || signalingState != PeerConnection.SignalingState.STABLE)) {
      // Only offers can collide; an answer never counts here, whatever the state.
      offerCollision = true;
    }
    // On a collision the impolite peer ignores the offer, the polite peer accepts it.
    ignore = !polite && offerCollision;
    // Example: the non-initiator (impolite) is making its own offer when an OFFER arrives, so
    // collision is true and the offer is ignored; the initiator in the same spot accepts it.
    LOGGER.debug("Polite: " + polite + " offer collision: " + offerCollision +" ignore: " + ignore);
    return ignore;
  }

  private void startInternal() {

      // Any exception here propagates to start(), which turns it into a reported error.
      peerConnection = peerConnectionManager.createPeerConnection(signalingParameters, peerConnectionObserver);


    // Stats are only polled when the parameters ask for them.
    if (connectionParameters.collectStats) {
      enableStatsEvents();
    }

    // If we are only receive, just create constraints, wait for other end to send us the incoming offer
    if (!peerCallInfo.isReceiveOnly()) {
      // Receive-only calls add no local tracks and wait for the remote offer; everything else adds
      // tracks, which uses the audio constraints built in start().
      peerConnectionManager.addLocalMediaTracks(audioConstraints, peerConnection);
      if (isVideoCallEnabled()) {
        // Must come after the tracks are added, since the sender list is empty before that.
        findVideoSender();
      }
    }
  }


  @Override
  public void addRemoteIceCandidate(final IceCandidate candidate) {
    // Candidates that arrive before both descriptions are set are queued; after the drain they are
    // applied immediately, and with no connection they are discarded.
    executor.execute(() -> {
      if (peerConnection != null) {
        if (queuedRemoteCandidates != null) {
          queuedRemoteCandidates.add(candidate);
        } else {
          peerConnection.addIceCandidate(candidate);
        }
      }
    });
  }

  @Override
  public PeerCallInfo getPeerCallInfo() {
    return peerCallInfo;
  }

  @Override
  public String getRemoteUserName() {
    // The remote user name is the invited user's id.
    return peerCallInfo.getInviteUser().userId;
  }

  @Override
  public boolean isThisMe(String roomId, String userId, String connectionId) {
    // A room id of "dummy" matches this client whatever the user or connection id.
    if (roomId.equals("dummy") ){
      return true;
    }
    // Room and user id must both match before the connection id is considered.
    if (!peerCallInfo.getRoomId().equals(roomId) || !peerCallInfo.getInviteUser().userId.equals(userId)) {
      return false;
    } else {
      // A null or empty connection id matches any connection of that user; otherwise it must equal
      // the invited user's connection id exactly.
      if (connectionId != null && !connectionId.isEmpty()) {
        return peerCallInfo.getInviteUser().connectionId.equals(connectionId);
      } else {
        return true;
      }
    }
  }
  @Override
  public boolean isVideoCallEnabled() {
    return this.peerCallInfo.isVideoEnabled();
  }

  @Override
  public void onReadyToSendMedia() {
    LOGGER.debug("Ready to send media event received, send local description if possible.");
    executor.execute(() -> {
        // Set before the checks so a local description that arrives later is sent at once from
        // onLocalDescription.
        readyToSendMedia = true;
        if (localDescriptionSet) {
            sendLocalMediaDescription();
        } else {
            LOGGER.debug("Not able to send SDP, the local description is not yet available.");
        }
        // Queued local candidates are sent after the SDP so the remote side gets the description
        // first.
        flushLocalIceCandidates();
    });
  }

  @Override
  public void onSignalingChannelConnected() {
      executor.execute(() -> {
          LOGGER.debug( peerCallInfo.getInviteUser() + " onSignalingChannelConnected(), need to create offer  = " + peerCallInfo.isPeerNeedToRecreateSdp() +
                  ",  isInitiator = " + isInitiator);

          // Only when the call info says SDP must be recreated is ICE restarted and the peer
          // marked as reconnecting; otherwise the reconnect has no effect here.
          if (peerCallInfo.isPeerNeedToRecreateSdp()) {
              LOGGER.debug(peerCallInfo.getInviteUser() +" onSignalingChannelConnected: create offer");

              peerConnection.restartIce();
              peerCallInfo.onPeerReconnecting();
          }
      });
  }

  @Override
  public void onTrackAdded(MediaStreamTrack mediaStreamTrack)
  {
    // Any track whose kind is not "video" is treated as audio.
    MediaStreamTrack.MediaType foundMediaType = MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
    if ( Objects.equals(mediaStreamTrack.kind(), "video"))
        foundMediaType = MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;

    // Runs on the caller's thread, not the executor, and reads peerConnection directly.
    for (RtpTransceiver transceiver : peerConnection.getTransceivers())
    {
        MediaStreamTrack.MediaType  mediaType = transceiver.getMediaType();
        if (foundMediaType  == mediaType) {
            LOGGER.debug("Replace transceiver track. Call upgraded with " + mediaStreamTrack.kind());
            RtpSender sender = transceiver.getSender();
            // Puts the new track on the sender of every transceiver of the same media type, for
            // example a new video track on the video transceiver when an audio call is upgraded;
            // false leaves track disposal to the caller.
            sender.setTrack(mediaStreamTrack, false);
        }
    }
  }

  @Override
  public void setRemoteDescription(final SessionDescription sdp) {
      // The remote SDP is applied on the executor, after earlier queued signaling changes have
      // updated signalingState.
      executor.execute(() -> {
          if (peerConnection == null ) {
              return;
          }
          // A colliding offer on the impolite side is dropped here without touching the
          // connection.
          if (shouldIgnoreOffer(sdp)) {
            return;
          }

          String sdpDescription = sdp.description;
          // The same ISAC preference applied to local SDP is also applied to the remote one.
          if (isPreferIsac()) {
              sdpDescription = SdpCodecPreference.preferCodec(sdpDescription, "ISAC", true);
          }
          int audioStartBitrate = connectionParameters.audioStartBitrate;
          // A positive audioStartBitrate, for example 32, rewrites the opus start bitrate in the
          // remote SDP; zero or less leaves it alone.
          if (audioStartBitrate > 0) {
              sdpDescription = setStartBitrate("opus", false, sdpDescription, audioStartBitrate);
          }
          LOGGER.debug(peerCallInfo.getInviteUser()  + " Set remote SDP type: " + sdp.type + " sdp: " + sdp.description);

          // The original type is kept; only the description text is replaced.
          SessionDescription newSdp = new SessionDescription(sdp.type, sdpDescription);

          // Success continues in SdpSetRemoteObserver, which drains candidates and may create an
          // answer.
          peerConnection.setRemoteDescription(sdpSetRemoteObserver, newSdp);
    });

  }

  @Override
  public void start() {
    LOGGER.debug(peerCallInfo.getInviteUser() + " Start peer connection client ..");

    // Built on the calling thread before the task is posted, so the constraints are ready when
    // startInternal reads them.
    createConstraintsInternal();
    executor.execute(() -> {
      // The client is registered with the manager before the connection is created, even if
      // creation then fails.
      peerConnectionManager.addPeerConnectionClient(this);
      try {
        startInternal();
      } catch (Exception e) {
          reportError("Failed to create peer connection: " + e.getMessage());
      }
    });
  }

  @Override
  public void stop() {
    LOGGER.debug(peerCallInfo.getInviteUser() + " Stop peer connection client ..");
    // Closing runs on the executor so it is ordered after tasks already posted.
    executor.execute(() -> closeInternal());
  }

  /**
   * Default failure handling: any create or set failure becomes a reported error, which
   * disconnects the call; subclasses that override a failure only log it and clear makingOffer.
   */
  private abstract class BaseSdpObserver implements SdpObserver {
    @Override
    public void onCreateFailure(final String error)
    {
      reportError("createSDP error: " + error);
    }

    @Override
    public void onSetFailure(final String error)
    {
      reportError("setSDP error: " + error);
    }
  }


  // Implementation detail: observe ICE & stream changes and react accordingly.
  public class PeerConnectionObserver implements PeerConnection.Observer  {

    /**
     * Marks the peer disconnected and arms two timers: an error after 500 ms and a call timeout
     * after 60 s. A new ICE state within those windows cancels both.
     */
    private void onIceDisconnected() {
        LOGGER.debug("onIceDisconnected");
        peerCallInfo.onPeerDisconnected();
        peerDisconnectFuture = executor.schedule(() -> {
            reportError("ICE connection disconnected.");
        },500, TimeUnit.MILLISECONDS);
        callTimeoutFuture = executor.schedule(() -> {
            peerCallInfo.onPeerTimedOut();
            peerCallObserver.onCallTimedOut(peerCallInfo);
        }, 60, TimeUnit.SECONDS);
    }

    /**
     * A failed ICE state reports no error at once; the call times out after 30 s unless another
     * ICE state change cancels the timer.
     */
    private void onIceFailed() {
        LOGGER.debug("onIceFailed");
        peerCallInfo.onPeerFailed();
        callTimeoutFuture = executor.schedule(() -> {
            peerCallInfo.onPeerTimedOut();
            peerCallObserver.onCallTimedOut(peerCallInfo);
        }, 30, TimeUnit.SECONDS);
    }

    private void onRemoteVideoTrackAdded(VideoTrack vtrack) {
        LOGGER.debug("onRemoteVideoTrackAdded " + vtrack.id());
        // A track with a new id replaces the current one; the same id again is only warned about
        // so the sink is not attached twice.
        if (remoteVideoTrack == null || !vtrack.id().equals(remoteVideoTrack.id())) {
            // The sink is moved from the old track before the new one is stored, so only one track
            // feeds the renderer.
            if (remoteVideoTrack != null) {
                // If remote track changes, dispose existing one
                remoteVideoTrack.removeSink(proxyVideoSink);
            }
            remoteVideoTrack = vtrack;
            remoteVideoTrack.setEnabled(true);
            remoteVideoTrack.addSink(proxyVideoSink);
            peerCallInfo.onRemoteVideoTrackConnected();
        } else {
            LOGGER.warn("New track id matches existing track id, exiting.");
        }
    }

    /**
     * Only the current remote video track is cleared; removal of some other video track leaves it
     * in place.
     */
    private void onRemoteVideoTrackRemoved(VideoTrack vtrack) {
      LOGGER.debug("onRemoteVideoTrackRemoved " + vtrack.id());
      // Starts as true so that if reading the current id throws, the reference is still dropped
      // below.
      boolean isCurrent = true;
      try {
          // Example: current id "v1" and removed id "v2" gives false, so nothing is detached or
          // cleared.
          isCurrent = remoteVideoTrack != null && remoteVideoTrack.id().equals(vtrack.id());
          if (isCurrent) {
            remoteVideoTrack.removeSink(proxyVideoSink);
          }
      } catch (Exception e) {
          LOGGER.debug("Remote video track already removed: ", e);
      }
      // Runs outside the try so the reference is cleared even when removing the sink failed.
      if (isCurrent) {
          remoteVideoTrack = null;
      }
      // Do not clean up the renderers here
    }

    @Override
    public void onAddStream(final MediaStream stream){
      // Replaced by onTrack
    }

    @Override
    public void onAddTrack(final RtpReceiver receiver, final MediaStream[] streams) {
    }

    @Override
    public void onConnectionChange(final PeerConnection.PeerConnectionState newState) {
      LOGGER.debug(peerCallInfo.getInviteUser() + " onConnectionChange() triggered");
    }

    @Override
    public void onDataChannel(final DataChannel dc) {
      LOGGER.debug(peerCallInfo.getInviteUser() + " onDataChannel() triggered");
      LOGGER.debug(peerCallInfo.getInviteUser() + " New Data channel " + dc.label());

      // With data channels disabled the channel is accepted by the library but no observer is
      // registered on it.
      if (!dataChannelEnabled)
        return;

      dc.registerObserver(new DataChannel.Observer() {
        @Override
        public void onBufferedAmountChange(long previousAmount) {
          LOGGER.debug(peerCallInfo.getInviteUser() + " Data channel buffered amount changed: " + dc.label() + ": " + dc.state());
        }

        @Override
        public void onStateChange() {
          LOGGER.debug(peerCallInfo.getInviteUser() + " Data channel state changed: " + dc.label() + ": " + dc.state());
        }

        @Override
        public void onMessage(final DataChannel.Buffer buffer) {
          // Binary messages are only logged as received; their contents are not read.
          if (buffer.binary) {
            LOGGER.debug(peerCallInfo.getInviteUser() + " Received binary msg over " + dc);
            return;
          }
          ByteBuffer data = buffer.data;
          // The array is sized by the buffer's capacity and filled with get(), then decoded as
          // UTF-8 and logged.
          final byte[] bytes = new byte[data.capacity()];
          data.get(bytes);
          String strData = new String(bytes, StandardCharsets.UTF_8);
          LOGGER.debug(peerCallInfo.getInviteUser() + " Got msg: " + strData + " over " + dc);
        }
      });
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        LOGGER.debug(peerCallInfo.getInviteUser() + " onIceCandidate() triggered");
        executor.execute(() -> {
            if (!readyToSendMedia) {
                LOGGER.info("Not ready to send media yet, add local ice candidate to queue.");
                queuedLocalCandidates.add(candidate);
            } else {
                if (connectionEvents != null) {
                    connectionEvents.onIceCandidate(candidate);
                }
            }
        });
   }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        LOGGER.debug(peerCallInfo.getInviteUser() + " onIceCandidatesRemoved() triggered");
        // Forwarded on the executor so the removal from the local queue is ordered with additions.
        executor.execute(() -> {
            if (connectionEvents != null) {
                connectionEvents.onIceCandidatesRemoved(candidates);
            }
        });
    }

    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
        LOGGER.debug(peerCallInfo.getInviteUser() + " onIceConnectionChange() triggered: " + newState);
        executor.execute(() -> {
            // Any ICE state change first cancels the pending disconnect error and call timeout, so
            // reconnecting within 500 ms suppresses the error report.
            if (peerDisconnectFuture != null) {
                peerDisconnectFuture.cancel(false);
                peerDisconnectFuture = null;
            }
            if (callTimeoutFuture != null) {
                callTimeoutFuture.cancel(false);
                callTimeoutFuture = null;
            }

            // Only CONNECTED, DISCONNECTED and FAILED act; other states just cancel the timers
            // above.
            switch (newState) {
                case CONNECTED: {
                    if (connectionEvents != null) {
                        connectionEvents.onIceConnected();
                    }
                    break;
                }
                case DISCONNECTED: {
                    onIceDisconnected();
                    break;

                }
                case FAILED: {
                    onIceFailed();
                    break;
                }
                default:
                    break;
            }
        });
    }

    @Override
    public void onIceConnectionReceivingChange(final boolean receiving) {
      LOGGER.debug(peerCallInfo.getInviteUser() + " onIceConnectionReceivingChange() triggered");
      LOGGER.debug(peerCallInfo.getInviteUser() +" IceConnectionReceiving changed to " + receiving);
    }

    @Override
    public void onIceGatheringChange(final PeerConnection.IceGatheringState newState) {
        executor.execute(() -> {
        LOGGER.debug(peerCallInfo.getInviteUser() + " onIceGatheringChange() triggered " + newState);
            // A new gathering round, such as after restartIce, discards candidates still queued
            // from the previous one.
            if (newState == PeerConnection.IceGatheringState.GATHERING) {
                LOGGER.debug("Gathering of ice candidate started, clear queued local candidates.");
                queuedLocalCandidates.clear();
            }
        });
    }


    @Override
    public void onRemoveStream(final MediaStream stream) {
      // Replaced by onRemoveTrack
    }

    @Override
    public void onRemoveTrack(final RtpReceiver receiver) {
        LOGGER.debug(peerCallInfo.getInviteUser() +  " onRemoveTrack() triggered");

        executor.execute(() -> {
            // Only video tracks need cleanup here; removed audio tracks are ignored.
            MediaStreamTrack track = receiver.track();
            if (track instanceof VideoTrack) {
                onRemoteVideoTrackRemoved((VideoTrack)track);
            }
        });
    }

    @Override
    public void onRenegotiationNeeded() {
        executor.execute(() -> {
            LOGGER.debug("onRenegotiationNeeded " + " polite: " + polite + " making offer: "  + makingOffer +
                     " signaling state: " + signalingState +  " peer connection: " + peerConnection);
            // Offers are created only when shouldCreateOffer allows it, so a renegotiation request
            // during an offer in flight is skipped.
            if (shouldCreateOffer()) {
                createOfferInternal();
            }
        });
    }

    @Override
    public void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
      LOGGER.debug(peerCallInfo.getInviteUser() + " onSelectedCandidatePairChanged() triggered");
          LOGGER.debug(peerCallInfo.getInviteUser() + " onSelectedCandidatePairChanged local:"+ event.local.toString());
          LOGGER.debug(peerCallInfo.getInviteUser() + " onSelectedCandidatePairChanged remote:"+ event.remote.toString());
    }


    @Override
    public void onSignalingChange(final PeerConnection.SignalingState newState) {

      executor.execute(() -> {
          LOGGER.debug(peerCallInfo.getInviteUser() + " onSignalingChange() triggered: " + newState);
          // Stored on the executor so offer and collision checks read the latest state in task
          // order.
          signalingState = newState;
      });
    }

    @Override
    public void onStandardizedIceConnectionChange(final PeerConnection.IceConnectionState newState) {
      LOGGER.debug(peerCallInfo.getInviteUser() + " onStandardizedIceConnectionChange() triggered");
    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {
      LOGGER.debug(peerCallInfo.getInviteUser().userId + " onTrack() triggered");
      // Called when receiving a new track.
      executor.execute(() -> {
        // The track is fetched inside the task and used only while the connection is still open;
        // non-video tracks are ignored.
        final MediaStreamTrack track = transceiver.getReceiver().track();
        if (peerConnection != null ) {
            if (track instanceof VideoTrack) {
                onRemoteVideoTrackAdded((VideoTrack) track);
            }
        }
      });
    }
  }

  /**
   * Munges freshly created SDP and sets it as the local description.
   */
  private class SdpCreateObserver extends BaseSdpObserver {

      @Override
    public void onCreateFailure(final String error) {
          // Unlike the base class, a create failure is only logged and makingOffer is cleared so a
          // later renegotiation may offer again.
          executor.execute(() -> {
              LOGGER.error("SDPObserver: create failure: " + error);
              makingOffer = false;
          });
    }

    @Override
    public void onCreateSuccess(final SessionDescription origSdp) {
      executor.execute(() -> {
          LOGGER.debug("SDPObserver: create success");
          // ISAC is preferred for audio when configured, then any non-empty preferred video codec
          // is moved to the front.
          String sdpDescription = origSdp.description;
          if (isPreferIsac()) {
              sdpDescription = SdpCodecPreference.preferCodec(sdpDescription, "ISAC", true);
          }
          String preferredVideoCodec = peerConnectionManager.getPreferredVideoCodec();
          if (preferredVideoCodec != null && !preferredVideoCodec.isEmpty()) {
              sdpDescription = SdpCodecPreference.preferCodec(sdpDescription, preferredVideoCodec, false);
              LOGGER.debug("Set preferred video codec to " + preferredVideoCodec + " on local description.");
          }
          SessionDescription sdp = new SessionDescription(origSdp.type, sdpDescription);
          // Saved before it is set so onLocalDescription and sendLocalMediaDescription send this
          // munged version.
          localSdp = sdp;
          if (peerConnection != null) {
              LOGGER.debug(peerCallInfo.getInviteUser() + " Set local SDP: " + sdp.type + " sdp: " + sdp.description);
              // Success continues in SdpSetLocalObserver; with the connection closed the SDP is
              // stored but never set.
              peerConnection.setLocalDescription(sdpSetLocalObserver, sdp);
          }
      });
    }

    @Override
    public void onSetSuccess() {
          // Do nothing
    }
  }

  // Implementation detail: handle offer creation/signaling and answer setting,
  // as well as adding remote ICE candidates once the answer SDP is set.

  private class SdpSetLocalObserver extends BaseSdpObserver {
    @Override
    public void onCreateSuccess(SessionDescription description) {
      // Do nothing
    }

    @Override
    public void onSetFailure(final String error) {
      // A set-local failure is only logged and clears makingOffer; it is not reported as a call
      // error.
      executor.execute(() -> {
          LOGGER.error("SDPObserver set failed: " + error);
          makingOffer = false;
      });
    }

    @Override
    public void onSetSuccess() {
      executor.execute(() -> {
          LOGGER.debug("SDPObserver: set success");
          // A connection closed meanwhile stops the chain here, and makingOffer is left as it was.
          if (peerConnection == null) {
              return;
          }
          LOGGER.debug(peerCallInfo.getInviteUser() + " Local SDP set successfully");
          // Triggers sending the SDP if ready, and applies the configured video bitrate limit.
          if (connectionEvents != null) {
              connectionEvents.onLocalDescription(localSdp);
          }
          // When answering, the remote description is already set, so this is where queued remote
          // candidates get applied.
          if (peerConnection.getRemoteDescription() != null) {
              // We've set our local offer and received & set the remote
              // answer, so drain candidates.
              drainCandidates();
          }
          // Cleared only after the local description is set, so the offer counts as in flight
          // until then.
          makingOffer = false;
      });
    }
  }


  private class SdpSetRemoteObserver extends BaseSdpObserver
  {
    @Override
    public void onCreateSuccess(final SessionDescription sessionDescription)
    {}

    @Override
    public void onSetSuccess() {
        // Mirrors the local observer: candidates are drained only once both descriptions exist.
        executor.execute(() -> {
            LOGGER.debug("SDPObserver: setRemoteSdp");
            if (peerConnection == null) {
              return;
            }
            LOGGER.debug(peerCallInfo.getInviteUser() + " Remote SDP set successfully");

            // On the offering side the local offer is already set, so receiving the answer drains
            // the queue here.
            if ( peerConnection.getLocalDescription() != null) {
              drainCandidates();
            }


          // Reads the state last recorded by onSignalingChange; a remote offer leads to an answer,
          // a remote answer to STABLE and the end of negotiation.
          if  (signalingState == PeerConnection.SignalingState.HAVE_REMOTE_OFFER)
          {
            LOGGER.debug("In have remote offer state after setting remote sdp, create answer.");
            createAnswerInternal();
          }
          else  if  (signalingState == PeerConnection.SignalingState.STABLE)
          {
            LOGGER.debug("In stable state after setting remote sdp, negotiation completed.");
          }
          else
          {
            // Any other state after a remote description is set is only logged; no answer is made
            // and no error is reported.
            LOGGER.error("Not able to handle remote sdp set when in state " + signalingState);
          }
        });
    }
  }
}

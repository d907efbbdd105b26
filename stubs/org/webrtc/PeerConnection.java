// Stand-in for WebRTC's PeerConnection (org.webrtc): writes its SDP text from its own
// transceivers and tracks, takes the remote one, gathers one host candidate, and connects to the
// peer connection of this process whose ICE user fragment the remote description names. Once
// connected, frames of the sent video tracks reach the remote receivers' tracks, and the stats
// give each received audio track a level while the remote side sends it enabled. No network.
package org.webrtc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.webrtc.RtpTransceiver.RtpTransceiverDirection;

public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        }

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onRemoveTrack(RtpReceiver receiver) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public boolean enableImplicitRollback;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /** One lock for all connections of the process, since connected pairs touch each other. */
    private static final Object LOCK = new Object();
    private static final Map<String, PeerConnection> BY_UFRAG = new HashMap<>();
    private static final AtomicInteger PORTS = new AtomicInteger(50000);
    private static final Random RANDOM = new Random();

    private final PeerConnectionFactory factory;
    private final RTCConfiguration config;
    private final Observer observer;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final long sessionId = Math.abs(RANDOM.nextLong() % 1_000_000_000_000L);
    private int version;
    private int nextMid;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SessionDescription stableLocal;
    private SessionDescription stableRemote;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private PeerConnectionState connectionState = PeerConnectionState.NEW;
    private String ufrag;
    private String pwd;
    private String remoteUfrag;
    private IceCandidate localCandidate;
    private IceCandidate remoteCandidate;
    private PeerConnection peer;
    private boolean negotiationNeeded;
    private boolean iceRestart;
    private boolean closed;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
        this.factory = factory;
        this.config = config;
        this.observer = observer;
        synchronized (LOCK) {
            newCredentials();
        }
    }

    /**
     * The constraints are ignored and onCreateSuccess runs before this call returns, while WebRTC
     * passes constraints such as IceRestart to the native offer and reports later on its signaling
     * thread.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        synchronized (LOCK) {
            if (closed) {
                sdpObserver.onCreateFailure("CreateOffer failed because the session was shut down");
                return;
            }
            for (RtpTransceiver t : transceivers) {
                if (t.mid == null) {
                    t.mid = String.valueOf(nextMid++);
                }
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, writeSdp(null)));
        }
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        synchronized (LOCK) {
            if (closed || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called when " + (closed ? "closed" : signalingState));
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                    writeSdp(parse(remoteDescription.description))));
        }
    }

    /**
     * The observer hears success or failure before this call returns, unlike WebRTC, which reports
     * later on its signaling thread; only the type and the signaling state decide the outcome
     * here.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        synchronized (LOCK) {
            SignalingState before = signalingState;
            if (closed) {
                before = SignalingState.CLOSED;
            } else if (description.type == SessionDescription.Type.OFFER
                    && (before == SignalingState.STABLE || before == SignalingState.HAVE_LOCAL_OFFER)) {
                localDescription = description;
                setSignaling(SignalingState.HAVE_LOCAL_OFFER);
            } else if (description.type == SessionDescription.Type.ANSWER && before == SignalingState.HAVE_REMOTE_OFFER) {
                localDescription = description;
                negotiated(parse(description.description), false);
            } else if (description.type == SessionDescription.Type.ROLLBACK && before == SignalingState.HAVE_LOCAL_OFFER) {
                localDescription = stableLocal;
                toStable();
            } else {
                sdpObserver.onSetFailure("Failed to set local " + description.type.canonicalForm() + " sdp: Called in wrong state: " + before);
                return;
            }
            sdpObserver.onSetSuccess();
            gather();
            tryConnect();
        }
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        synchronized (LOCK) {
            List<Section> sections = parse(description.description);
            if (!closed && description.type == SessionDescription.Type.OFFER
                    && signalingState == SignalingState.HAVE_LOCAL_OFFER && config.enableImplicitRollback) {
                localDescription = stableLocal;
                signalingState = SignalingState.STABLE;
            }
            SignalingState before = closed ? SignalingState.CLOSED : signalingState;
            if (description.type == SessionDescription.Type.OFFER && before == SignalingState.STABLE) {
                remoteDescription = description;
                associate(sections);
                setSignaling(SignalingState.HAVE_REMOTE_OFFER);
            } else if (description.type == SessionDescription.Type.ANSWER && before == SignalingState.HAVE_LOCAL_OFFER) {
                remoteDescription = description;
                negotiated(sections, true);
            } else if (description.type == SessionDescription.Type.ROLLBACK && before == SignalingState.HAVE_REMOTE_OFFER) {
                remoteDescription = stableRemote;
                toStable();
            } else {
                sdpObserver.onSetFailure("Failed to set remote " + description.type.canonicalForm() + " sdp: Called in wrong state: " + before);
                return;
            }
            if (!sections.isEmpty() && sections.get(0).ufrag != null && !sections.get(0).ufrag.equals(remoteUfrag)) {
                remoteUfrag = sections.get(0).ufrag;
                remoteCandidate = null;
            }
            updateRemoteTracks(sections);
            sdpObserver.onSetSuccess();
            tryConnect();
        }
    }

    public SessionDescription getLocalDescription() {
        synchronized (LOCK) {
            return localDescription;
        }
    }

    public SessionDescription getRemoteDescription() {
        synchronized (LOCK) {
            return remoteDescription;
        }
    }

    /** Refused until a remote description is set, and for a candidate of other ICE credentials. */
    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (LOCK) {
            String candidateUfrag = ufragOf(candidate.sdp);
            if (closed || remoteDescription == null || (candidateUfrag != null && !candidateUfrag.equals(remoteUfrag))) {
                return false;
            }
            remoteCandidate = candidate;
            tryConnect();
            return true;
        }
    }

    public void restartIce() {
        synchronized (LOCK) {
            BY_UFRAG.remove(ufrag);
            newCredentials();
            iceRestart = true;
            markNegotiationNeeded();
        }
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        synchronized (LOCK) {
            if (closed) {
                throw new IllegalStateException("PeerConnection is closed.");
            }
            MediaStreamTrack.MediaType type = track instanceof AudioTrack
                    ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO : MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
            RtpTransceiver transceiver = null;
            for (RtpTransceiver t : transceivers) {
                if (t.mediaType == type && t.sender.track() == null && !t.sender.hasSent) {
                    transceiver = t;
                    transceiver.direction = RtpTransceiverDirection.of(true, t.direction.receives() || t.mid == null);
                    transceiver.sender.streamIds = streamIds;
                    break;
                }
            }
            if (transceiver == null) {
                transceiver = new RtpTransceiver(this, type, RtpTransceiverDirection.SEND_RECV, streamIds);
                transceivers.add(transceiver);
            }
            transceiver.sender.setTrack(track, false);
            markNegotiationNeeded();
            return transceiver.sender;
        }
    }

    public boolean removeTrack(RtpSender sender) {
        synchronized (LOCK) {
            RtpTransceiver t = sender.transceiver;
            sender.setTrack(null, false);
            t.direction = RtpTransceiverDirection.of(false, t.direction.receives());
            markNegotiationNeeded();
            // Always reports true here, while WebRTC returns the native result of the removal.
            return true;
        }
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        synchronized (LOCK) {
            RtpTransceiver t = new RtpTransceiver(this, mediaType, init.direction, init.streamIds);
            transceivers.add(t);
            markNegotiationNeeded();
            return t;
        }
    }

    public List<RtpTransceiver> getTransceivers() {
        synchronized (LOCK) {
            return new ArrayList<>(transceivers);
        }
    }

    public List<RtpSender> getSenders() {
        synchronized (LOCK) {
            List<RtpSender> senders = new ArrayList<>();
            for (RtpTransceiver t : transceivers) {
                senders.add(t.sender);
            }
            return senders;
        }
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        // Only inbound-rtp entries of received audio are built, and the callback runs on the
        // caller's thread; WebRTC's report holds many more stat types and is delivered
        // asynchronously.
        Map<String, RTCStats> stats = new LinkedHashMap<>();
        synchronized (LOCK) {
            for (RtpTransceiver t : transceivers) {
                RtpTransceiver sent = peer == null || iceState != IceConnectionState.CONNECTED ? null : peer.byMid(t.mid);
                if (sent == null || t.mediaType != MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO || !t.receiver.receiving) {
                    continue;
                }
                MediaStreamTrack track = sent.sender.track();
                boolean sounding = track instanceof AudioTrack && track.isLive() && sent.pc.sending(sent)
                        && ((AudioTrack) track).source != null && ((AudioTrack) track).source.isLive();
                Map<String, Object> members = new HashMap<>();
                members.put("kind", "audio");
                members.put("mid", t.mid);
                members.put("trackIdentifier", t.receiver.trackId);
                // A fixed 0.1 while the peer sends a live, enabled audio track with a live source,
                // else 0.0; WebRTC measures the level of the received signal.
                members.put("audioLevel", sounding ? 0.1 : 0.0);
                stats.put("IT" + t.mid, new RTCStats("inbound-rtp", "IT" + t.mid, members));
            }
        }
        callback.onStatsDelivered(new RTCStatsReport(stats));
    }

    public void dispose() {
        synchronized (LOCK) {
            if (closed) {
                return;
            }
            // Unlike WebRTC's close, no onSignalingChange(CLOSED) is fired, and signalingState
            // keeps its last value.
            closed = true;
            BY_UFRAG.remove(ufrag);
            for (RtpTransceiver t : transceivers) {
                t.sender.setTrack(null, false);
            }
            PeerConnection other = peer;
            peer = null;
            if (other != null && other.peer == this) {
                other.peer = null;
                other.setIce(IceConnectionState.DISCONNECTED);
                other.setConnection(PeerConnectionState.DISCONNECTED);
                other.factory.onConnectionChanged(other);
            }
            factory.onConnectionChanged(this);
        }
    }

    boolean isClosed() {
        return closed;
    }

    boolean sendsLocalAudio() {
        for (RtpTransceiver t : transceivers) {
            if (t.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO && t.sender.track() != null && sending(t)) {
                return true;
            }
        }
        return false;
    }

    boolean setDirection(RtpTransceiver t, RtpTransceiverDirection direction) {
        synchronized (LOCK) {
            t.direction = direction;
            markNegotiationNeeded();
            return true;
        }
    }

    void onSenderChanged() {
        synchronized (LOCK) {
            factory.onConnectionChanged(this);
        }
    }

    /** Gives a frame of a sent video track to the matching receiver of the connected peer. */
    void forward(RtpTransceiver t, VideoFrame frame) {
        MediaStreamTrack target;
        synchronized (LOCK) {
            RtpTransceiver remote = sending(t) ? peer.byMid(t.mid) : null;
            target = remote != null && remote.receiver.receiving ? remote.receiver.track : null;
        }
        // The sender's own frame object reaches the remote track with no encoding or transport,
        // while WebRTC's receiving side renders frames decoded from the network.
        if (target instanceof VideoTrack) {
            ((VideoTrack) target).deliver(frame);
        }
    }

    private boolean sending(RtpTransceiver t) {
        return !closed && peer != null && iceState == IceConnectionState.CONNECTED
                && t.currentDirection != null && t.currentDirection.sends();
    }

    private RtpTransceiver byMid(String mid) {
        for (RtpTransceiver t : transceivers) {
            if (mid != null && mid.equals(t.mid)) {
                return t;
            }
        }
        return null;
    }

    private void newCredentials() {
        // Eight base-36 characters, with a 32-digit hex password below, where WebRTC makes a
        // 4-character ufrag and a 24-character password.
        ufrag = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36).substring(0, 8);
        pwd = UUID.randomUUID().toString().replace("-", "");
        BY_UFRAG.put(ufrag, this);
    }

    private void setSignaling(SignalingState state) {
        if (signalingState != state) {
            signalingState = state;
            observer.onSignalingChange(state);
        }
    }

    private void setIce(IceConnectionState state) {
        if (iceState != state) {
            iceState = state;
            observer.onIceConnectionChange(state);
            observer.onStandardizedIceConnectionChange(state);
        }
    }

    private void setConnection(PeerConnectionState state) {
        if (connectionState != state) {
            connectionState = state;
            observer.onConnectionChange(state);
        }
    }

    /** The event fires once until an exchange that leaves nothing to negotiate has completed. */
    private void markNegotiationNeeded() {
        if (closed || signalingState != SignalingState.STABLE || negotiationNeeded) {
            return;
        }
        boolean needed = iceRestart;
        for (RtpTransceiver t : transceivers) {
            needed |= t.mid == null || t.direction != t.negotiatedDirection;
        }
        if (needed) {
            negotiationNeeded = true;
            observer.onRenegotiationNeeded();
        }
    }

    private void toStable() {
        setSignaling(SignalingState.STABLE);
        negotiationNeeded = false;
        markNegotiationNeeded();
    }

    /** An exchange completed: each section's current direction is the answer's, seen from here. */
    private void negotiated(List<Section> answer, boolean remoteAnswer) {
        for (Section s : answer) {
            RtpTransceiver t = byMid(s.mid);
            if (t != null) {
                t.currentDirection = remoteAnswer ? RtpTransceiverDirection.of(s.direction.receives(), s.direction.sends()) : s.direction;
                t.negotiatedDirection = t.direction;
                t.sender.hasSent |= t.sender.track() != null;
            }
        }
        iceRestart = false;
        stableLocal = localDescription;
        stableRemote = remoteDescription;
        toStable();
        factory.onConnectionChanged(this);
    }

    /** Sections of a remote offer take a transceiver of their mid, or a free one of their kind. */
    private void associate(List<Section> sections) {
        for (Section s : sections) {
            RtpTransceiver t = byMid(s.mid);
            for (int i = 0; t == null && i < transceivers.size(); i++) {
                RtpTransceiver free = transceivers.get(i);
                if (free.mid == null && free.kind().equals(s.kind)) {
                    t = free;
                }
            }
            if (t == null) {
                t = new RtpTransceiver(this, "audio".equals(s.kind) ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
                        : MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, RtpTransceiverDirection.RECV_ONLY, new ArrayList<>());
                transceivers.add(t);
            }
            t.mid = s.mid;
            try {
                nextMid = Math.max(nextMid, Integer.parseInt(s.mid) + 1);
            } catch (NumberFormatException ignored) {
                // A mid that is no number cannot collide with the numbers given here.
            }
        }
    }

    private void updateRemoteTracks(List<Section> sections) {
        for (Section s : sections) {
            RtpTransceiver t = byMid(s.mid);
            if (t == null) {
                continue;
            }
            RtpReceiver receiver = t.receiver;
            String trackId = s.trackId != null ? s.trackId : UUID.randomUUID().toString();
            if (s.direction.sends() && (!receiver.receiving || !trackId.equals(receiver.trackId))) {
                if (!trackId.equals(receiver.trackId)) {
                    receiver.trackId = trackId;
                    receiver.track = "audio".equals(s.kind) ? new AudioTrack(trackId, null) : new VideoTrack(trackId, null);
                }
                receiver.receiving = true;
                observer.onTrack(t);
                observer.onAddTrack(receiver, new MediaStream[] {new MediaStream(s.streamId)});
            } else if (!s.direction.sends() && receiver.receiving) {
                receiver.receiving = false;
                observer.onRemoveTrack(receiver);
            }
        }
    }

    private void gather() {
        List<Section> sections = localDescription == null ? null : parse(localDescription.description);
        if (closed || sections == null || sections.isEmpty()
                || (localCandidate != null && ufrag.equals(ufragOf(localCandidate.sdp)))) {
            return;
        }
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        // One loopback host candidate per ufrag, its port counted up from 50000, so the first is
        // 50001; WebRTC gathers candidates from the device's network interfaces and any ICE
        // servers.
        localCandidate = new IceCandidate(sections.get(0).mid, 0, "candidate:1 1 udp 2122260223 127.0.0.1 "
                + PORTS.incrementAndGet() + " typ host generation 0 ufrag " + ufrag);
        observer.onIceCandidate(localCandidate);
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    /** Connects once both sides hold both descriptions and each other's candidate. */
    private void tryConnect() {
        if (closed || iceState == IceConnectionState.CONNECTED || localDescription == null
                || remoteDescription == null || localCandidate == null || remoteCandidate == null) {
            return;
        }
        setIce(IceConnectionState.CHECKING);
        setConnection(PeerConnectionState.CONNECTING);
        // The partner is found by ufrag among the connections of this process, and the candidates'
        // addresses and ports are never used, where WebRTC runs connectivity checks over the
        // network.
        PeerConnection other = BY_UFRAG.get(remoteUfrag);
        if (other != null && other != this && ufrag.equals(other.remoteUfrag) && other.remoteCandidate != null
                && other.localCandidate != null) {
            link(other);
            other.link(this);
        }
    }

    private void link(PeerConnection other) {
        peer = other;
        setIce(IceConnectionState.CONNECTED);
        setConnection(PeerConnectionState.CONNECTED);
        observer.onSelectedCandidatePairChanged(new CandidatePairChangeEvent(localCandidate, remoteCandidate, "connected"));
        factory.onConnectionChanged(this);
    }

    private String writeSdp(List<Section> offer) {
        // The SDP written here has no fingerprint, setup, ssrc or candidate lines, all of which
        // WebRTC's own SDP carries.
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + sessionId + " " + (++version) + " IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        List<RtpTransceiver> order = new ArrayList<>();
        for (Section s : offer != null ? offer : new ArrayList<Section>()) {
            order.add(byMid(s.mid));
        }
        if (offer == null) {
            order.addAll(transceivers);
        }
        sdp.append("a=group:BUNDLE");
        for (RtpTransceiver t : order) {
            sdp.append(' ').append(t.mid);
        }
        sdp.append("\r\n");
        for (int i = 0; i < order.size(); i++) {
            RtpTransceiver t = order.get(i);
            List<String> codecs = supportedCodecs(t.kind());
            RtpTransceiverDirection direction = t.direction;
            if (offer != null) {
                List<String> names = new ArrayList<>();
                for (String codec : codecs) {
                    names.add(codecName(codec));
                }
                codecs = new ArrayList<>(offer.get(i).codecs);
                codecs.removeIf(codec -> !names.contains(codecName(codec)));
                direction = RtpTransceiverDirection.of(direction.sends() && offer.get(i).direction.receives(),
                        direction.receives() && offer.get(i).direction.sends());
            }
            sdp.append("m=").append(t.kind()).append(" 9 UDP/TLS/RTP/SAVPF");
            for (String codec : codecs) {
                sdp.append(' ').append(codec, 0, codec.indexOf(' '));
            }
            sdp.append("\r\nc=IN IP4 0.0.0.0\r\na=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(pwd)
                    .append("\r\na=mid:").append(t.mid).append("\r\na=")
                    .append(direction.name().toLowerCase(java.util.Locale.US).replace("_", "")).append("\r\n");
            MediaStreamTrack track = t.sender.track();
            if (track != null && direction.sends()) {
                String stream = t.sender.streamIds.isEmpty() ? "-" : t.sender.streamIds.get(0);
                sdp.append("a=msid:").append(stream).append(' ').append(track.id()).append("\r\n");
            }
            sdp.append("a=rtcp-mux\r\n");
            for (String codec : codecs) {
                sdp.append("a=rtpmap:").append(codec).append("\r\n");
            }
        }
        return sdp.toString();
    }

    /** "payload name/clock" entries, in the order this side prefers them. */
    private List<String> supportedCodecs(String kind) {
        List<String> codecs = new ArrayList<>();
        if ("audio".equals(kind)) {
            // The audio list is fixed to three codecs, while WebRTC's default audio codecs also
            // include others such as G722 and telephone-event.
            codecs.add("111 opus/48000/2");
            codecs.add("0 PCMU/8000");
            codecs.add("8 PCMA/8000");
            return codecs;
        }
        List<VideoCodecInfo> receivable = java.util.Arrays.asList(factory.decoderFactory.getSupportedCodecs());
        int payload = 96;
        for (VideoCodecInfo info : factory.encoderFactory.getSupportedCodecs()) {
            if (receivable.contains(info)) {
                // Video payloads are numbered upward from 96 with no rtx entries, whereas WebRTC
                // pairs each video codec with an rtx payload.
                codecs.add((payload++) + " " + info.name + "/90000");
            }
        }
        return codecs;
    }

    private static String codecName(String codec) {
        return codec.substring(codec.indexOf(' ') + 1, codec.indexOf('/')).toUpperCase(java.util.Locale.US);
    }

    private static String ufragOf(String candidate) {
        int at = candidate.indexOf(" ufrag ");
        return at < 0 ? null : candidate.substring(at + 7).split(" ")[0];
    }

    private static final class Section {
        String kind;
        String mid;
        String ufrag;
        String streamId;
        String trackId;
        RtpTransceiverDirection direction = RtpTransceiverDirection.SEND_RECV;
        List<String> payloads = new ArrayList<>();
        List<String> codecs = new ArrayList<>();
    }

    /** The media sections of an SDP text; codecs follow the order of their m= line. */
    private static List<Section> parse(String sdp) {
        List<Section> sections = new ArrayList<>();
        Section section = null;
        String sessionUfrag = null;
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("m=")) {
                String[] parts = line.substring(2).split(" ");
                section = new Section();
                section.kind = parts[0];
                section.ufrag = sessionUfrag;
                for (int i = 3; i < parts.length; i++) {
                    section.payloads.add(parts[i]);
                }
                sections.add(section);
            } else if (line.startsWith("a=ice-ufrag:")) {
                if (section == null) {
                    sessionUfrag = line.substring(12);
                } else {
                    section.ufrag = line.substring(12);
                }
            } else if (section == null) {
                continue;
            } else if (line.startsWith("a=mid:")) {
                section.mid = line.substring(6);
            } else if (line.startsWith("a=msid:")) {
                String[] ids = line.substring(7).split(" ");
                section.streamId = ids[0];
                section.trackId = ids.length > 1 ? ids[1] : null;
            } else if (line.startsWith("a=rtpmap:")) {
                section.codecs.add(line.substring(9));
            } else if (line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                String value = line.substring(2);
                section.direction = RtpTransceiverDirection.of(value.startsWith("send"), value.contains("recv"));
            }
        }
        for (Section s : sections) {
            s.codecs.sort(Comparator.comparingInt(codec -> s.payloads.indexOf(codec.substring(0, codec.indexOf(' ')))));
        }
        return sections;
    }
}

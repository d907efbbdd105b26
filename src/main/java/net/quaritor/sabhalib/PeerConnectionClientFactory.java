package net.quaritor.sabhalib;

import rtc.PeerConnectionEvents;
import rtc.PeerConnectionManager;
import rtc.RoomServerClient;
import solsaRen.peerconnection.PeerCallInfo;
import solsaRen.signaling.SignalingClient;
import solsaRen.signaling.SignalingParameters;

/**
 * Builds the RoomServerClient for one peer call from its call info, signaling setup, event sink
 * and connection manager.
 */
public interface PeerConnectionClientFactory {
  RoomServerClient create(
      PeerCallInfo callInfo,
      SignalingParameters signalingParameters,
      SignalingClient sabhaSignalingClient,
      PeerConnectionEvents events,
      PeerConnectionManager peerConnectionManager);
}

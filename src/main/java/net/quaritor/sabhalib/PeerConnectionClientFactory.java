/*
 * Declares one factory method that builds a PeerConnectionEvents from call info, signaling
 * parameters, a signaling client, a call listener and a connection manager.
 */
package net.quaritor.sabhalib;

import peer.call.PeerCallListener;
import peer.call.PeerConnectionEvents;
import peer.call.PeerConnectionManager;
import solsaRen.peerconnection.PeerCallInfo;
import solsaRen.signaling.SignalingClient;
import solsaRen.signaling.SignalingParameters;

public interface PeerConnectionClientFactory {
  PeerConnectionEvents create(
      PeerCallInfo callInfo,
      SignalingParameters signalingParameters,
      SignalingClient sabhaSignalingClient,
      PeerCallListener events,
      PeerConnectionManager peerConnectionManager);
}

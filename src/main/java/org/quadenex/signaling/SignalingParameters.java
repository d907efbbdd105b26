/*
 * Holds the ICE server list, initiator flag and client id staged in a nested builder; the fields
 * are final, but the list reference is stored as given, not copied, so later changes to that list
 * show through getIceServers.
 */
package org.quadenex.signaling;

import java.util.List;

import org.webrtc.PeerConnection;

public class SignalingParameters {

  private final List<PeerConnection.IceServer> iceServers;
  private final boolean initiator;
  private final String clientId;

  private SignalingParameters(Builder builder) {
    this.iceServers = builder.iceServers;
    this.initiator = builder.initiator;
    this.clientId = builder.clientId;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Returns null if withIceServers was never called.
   */
  public List<PeerConnection.IceServer> getIceServers() {
    return iceServers;
  }

  public boolean isInitiator() {
    return initiator;
  }

  @Override
  public String toString() {
    return "SignalingParameters{" +
            "iceServers=" + iceServers +
            ", initiator=" + initiator +
            ", clientId='" + clientId + '\'' +
            '}';
  }

  /**
   * Fields left unset stay at Java defaults: a null list, false and a null client id.
   */
  public static final class Builder {

    private List<PeerConnection.IceServer> iceServers;
    private boolean initiator;
    private String clientId;

    private Builder() {
    }

    /**
     * May be called more than once; each instance built shares the same list reference.
     */
    public SignalingParameters build() {
      return new SignalingParameters(this);
    }

    public Builder withClientId(String clientId) {
      this.clientId = clientId;
      return this;
    }

    public Builder withIceServers(List<PeerConnection.IceServer> iceServers) {
      this.iceServers = iceServers;
      return this;
    }

    public Builder withInitiator(boolean initiator) {
      this.initiator = initiator;
      return this;
    }
  }
}

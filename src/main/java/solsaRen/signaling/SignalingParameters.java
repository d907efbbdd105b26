/*
 * A value with final fields filled by its nested Builder: newBuilder returns an empty builder,
 * each with method sets one field and returns the same builder for chaining, and build copies the
 * fields into a new instance.
 */
package solsaRen.signaling;

import java.util.List;

import org.webrtc.PeerConnection;

/**
 * Holds the ICE servers, the initiator flag and the client id used for signaling.
 */
public class SignalingParameters {
  private final List<PeerConnection.IceServer> iceServers;
  private final boolean initiator;

  /**
   * Has no getter; only toString exposes it.
   */
  private final String clientId;

  private SignalingParameters(Builder builder) {
          // Keeps the builder's list reference, so later changes to that list show up here.
          this.iceServers = builder.iceServers;
          this.initiator = builder.initiator;
          this.clientId = builder.clientId;
  }

  public static Builder newBuilder() {
      return new Builder();
  }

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


  public static final class Builder {
    private List<PeerConnection.IceServer> iceServers;
    private boolean initiator;
    private String clientId;

    private Builder() {
    }

    /**
     * No checks: unset fields stay null or false, and the builder stays usable for further builds.
     */
    public SignalingParameters build() {
        return new SignalingParameters(this);
    }

    public Builder withIceServers(List<PeerConnection.IceServer> iceServers) {
        this.iceServers = iceServers;
        return this;
    }

      public Builder withInitiator(boolean initiator) {
        this.initiator = initiator;
        return this;
      }

      public Builder withClientId(String clientId) {
        this.clientId = clientId;
        return this;
      }
  }
}

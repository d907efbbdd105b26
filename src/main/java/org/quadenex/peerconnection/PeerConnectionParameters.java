/*
 * Holds one immutable set of peer connection settings: video capture size, frame rate, bitrate
 * caps, codec names, audio processing switches, stats and tracing flags, and data channel
 * settings. Values are staged in the nested Builder, which starts every field at a default, and
 * the private constructor copies them into final fields. Because both the Builder constructor and
 * newBuilder are private, getDefaultParameter is the only path here that produces an instance.
 * equals, hashCode and toString all cover the same eighteen fields, so instances with identical
 * settings compare equal and hash alike.
 */
package org.quadenex.peerconnection;

import java.util.Objects;

public class PeerConnectionParameters {

  /**
   * Fields other than videoCallEnabled are package-private, so code in this package reads them
   * directly rather than through getters.
   */
  final boolean collectStats;
  private final boolean videoCallEnabled;
  final boolean loopback;
  final boolean tracing;
  final int videoWidth;
  final int videoHeight;
  final int videoFps;
  final int videoMaxBitrate;
  final String videoCodec;
  final boolean videoCodecHwAcceleration;
  final boolean videoFlexfecEnabled;
  final int audioStartBitrate;
  final String audioCodec;
  final boolean noAudioProcessing;
  final boolean aecDump;
  final boolean enableLevelControl;
  final boolean disableWebRtcAGCAndHPF;
  final DataChannelParameters dataChannelParameters;

  /**
   * Copies each builder field once, so later calls on the same builder do not change an instance
   * already built, though the codec strings and the dataChannelParameters reference are shared
   * with the builder.
   */
  private PeerConnectionParameters(Builder builder) {
    this.videoCallEnabled = builder.videoCallEnabled;
    this.loopback = builder.loopback;
    this.tracing = builder.tracing;
    this.videoWidth = builder.videoWidth;
    this.videoHeight = builder.videoHeight;
    this.videoFps = builder.videoFps;
    this.videoMaxBitrate = builder.videoMaxBitrate;
    this.videoCodec = builder.videoCodec;
    this.videoCodecHwAcceleration = builder.videoCodecHwAcceleration;
    this.videoFlexfecEnabled = builder.videoFlexfecEnabled;
    this.audioStartBitrate = builder.audioStartBitrate;
    this.audioCodec = builder.audioCodec;
    this.noAudioProcessing = builder.noAudioProcessing;
    this.aecDump = builder.aecDump;
    this.enableLevelControl = builder.enableLevelControl;
    this.disableWebRtcAGCAndHPF = builder.disableWebRtcAGCAndHPF;
    this.dataChannelParameters = builder.dataChannelParameters;
    this.collectStats = builder.collectStats;
  }

  /**
   * Yields the builder defaults: 640 by 480 at 15 fps, VP8 with hardware acceleration, OPUS audio,
   * both bitrates 0, video call enabled, default data channel settings and every other flag false;
   * withCollectStats(false) restates the builder's own default. Each call returns a new instance,
   * but these instances are equal to each other.
   */
  static PeerConnectionParameters getDefaultParameter() {
    return newBuilder()
        .withCollectStats(false)
        .build();
  }

  /**
   * Private, so only this class can start a builder.
   */
  private static Builder newBuilder() {
    return new Builder();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // Comparing getClass rather than using instanceof means an instance of a subclass is never
    // equal to an instance of this class.
    if (obj == null || getClass() != obj.getClass()) return false;
    PeerConnectionParameters that = (PeerConnectionParameters) obj;

    // Primitives are compared with ==, while the two codec names and the data channel settings go
    // through Objects.equals, so two null codecs count as equal and the data channel settings are
    // compared by their own equals.
    return videoCallEnabled == that.videoCallEnabled &&
        loopback == that.loopback &&
        tracing == that.tracing &&
        videoWidth == that.videoWidth &&
        videoHeight == that.videoHeight &&
        videoFps == that.videoFps &&
        videoMaxBitrate == that.videoMaxBitrate &&
        videoCodecHwAcceleration == that.videoCodecHwAcceleration &&
        videoFlexfecEnabled == that.videoFlexfecEnabled &&
        audioStartBitrate == that.audioStartBitrate &&
        noAudioProcessing == that.noAudioProcessing &&
        aecDump == that.aecDump &&
        enableLevelControl == that.enableLevelControl &&
        disableWebRtcAGCAndHPF == that.disableWebRtcAGCAndHPF &&
        collectStats == that.collectStats &&
        Objects.equals(videoCodec, that.videoCodec) &&
        Objects.equals(audioCodec, that.audioCodec) &&
        Objects.equals(dataChannelParameters, that.dataChannelParameters);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, so equal instances always produce the same
    // hash.
    return Objects.hash(videoCallEnabled, loopback, tracing, videoWidth, videoHeight, videoFps,
        videoMaxBitrate, videoCodec, videoCodecHwAcceleration, videoFlexfecEnabled,
        audioStartBitrate, audioCodec, noAudioProcessing, aecDump, enableLevelControl,
        disableWebRtcAGCAndHPF, dataChannelParameters, collectStats);
  }

  @Override
  public String toString() {
    // Codec names are wrapped in single quotes, so a null codec prints as 'null'.
    return "PeerConnectionParameters{" +
        "videoCallEnabled=" + videoCallEnabled +
        ", loopback=" + loopback +
        ", tracing=" + tracing +
        ", videoWidth=" + videoWidth +
        ", videoHeight=" + videoHeight +
        ", videoFps=" + videoFps +
        ", videoMaxBitrate=" + videoMaxBitrate +
        ", videoCodec='" + videoCodec + '\'' +
        ", videoCodecHwAcceleration=" + videoCodecHwAcceleration +
        ", videoFlexfecEnabled=" + videoFlexfecEnabled +
        ", audioStartBitrate=" + audioStartBitrate +
        ", audioCodec='" + audioCodec + '\'' +
        ", noAudioProcessing=" + noAudioProcessing +
        ", aecDump=" + aecDump +
        ", enableLevelControl=" + enableLevelControl +
        ", disableWebRtcAGCAndHPF=" + disableWebRtcAGCAndHPF +
        ", dataChannelParameters=" + dataChannelParameters +
        ", collectStats=" + collectStats +
        '}';
  }

  /**
   * Each with method overwrites one staged field and returns this same builder for chaining; build
   * can be called repeatedly, and every call yields a separate instance holding the values staged
   * at that moment.
   */
  public static final class Builder {

    /**
     * Codec names used when withVideoCodec or withAudioCodec is never called.
     */
    private static final String VIDEO_CODEC_DEFAULT = "VP8";
    private static final String AUDIO_CODEC_DEFAULT = "OPUS";

    private boolean collectStats;
    private boolean videoCallEnabled = true;
    private boolean loopback;
    private boolean tracing;
    private int videoWidth = 640;
    private int videoHeight = 480;
    private int videoFps = 15;
    private int videoMaxBitrate = 0;
    private String videoCodec = VIDEO_CODEC_DEFAULT;
    private boolean videoCodecHwAcceleration = true;
    private boolean videoFlexfecEnabled;
    private int audioStartBitrate = 0;
    private String audioCodec = AUDIO_CODEC_DEFAULT;
    private boolean noAudioProcessing;
    private boolean aecDump;
    private boolean enableLevelControl;
    private boolean disableWebRtcAGCAndHPF;
    /**
     * Evaluated once per builder, when it is created.
     */
    private DataChannelParameters dataChannelParameters = DataChannelParameters.getDefaultDataChannelParameter();

    private Builder() {
    }

    public PeerConnectionParameters build() {
      return new PeerConnectionParameters(this);
    }

    public Builder withAecDump(boolean aecDump) {
      this.aecDump = aecDump;
      return this;
    }

    /**
     * No null or value check is made; whatever string is passed is stored and later compared with
     * Objects.equals.
     */
    public Builder withAudioCodec(String audioCodec) {
      this.audioCodec = audioCodec;
      return this;
    }

    public Builder withAudioStartBitrate(int audioStartBitrate) {
      this.audioStartBitrate = audioStartBitrate;
      return this;
    }

    public Builder withCollectStats(boolean collectStats) {
      this.collectStats = collectStats;
      return this;
    }

    /**
     * Passing null is accepted and replaces the default data channel settings with null.
     */
    public Builder withDataChannelParameters(DataChannelParameters dataChannelParameters) {
      this.dataChannelParameters = dataChannelParameters;
      return this;
    }

    public Builder withDisableWebRtcAGCAndHPF(boolean disableWebRtcAGCAndHPF) {
      this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
      return this;
    }

    public Builder withEnableLevelControl(boolean enableLevelControl) {
      this.enableLevelControl = enableLevelControl;
      return this;
    }

    public Builder withLoopback(boolean loopback) {
      this.loopback = loopback;
      return this;
    }

    public Builder withNoAudioProcessing(boolean noAudioProcessing) {
      this.noAudioProcessing = noAudioProcessing;
      return this;
    }

    public Builder withTracing(boolean tracing) {
      this.tracing = tracing;
      return this;
    }

    public Builder withVideoCallEnabled(boolean videoCallEnabled) {
      this.videoCallEnabled = videoCallEnabled;
      return this;
    }

    public Builder withVideoCodec(String videoCodec) {
      this.videoCodec = videoCodec;
      return this;
    }

    public Builder withVideoCodecHwAcceleration(boolean videoCodecHwAcceleration) {
      this.videoCodecHwAcceleration = videoCodecHwAcceleration;
      return this;
    }

    public Builder withVideoFlexfecEnabled(boolean videoFlexfecEnabled) {
      this.videoFlexfecEnabled = videoFlexfecEnabled;
      return this;
    }

    /**
     * None of the numeric setters check ranges, so zero or negative frame rates, sizes and
     * bitrates pass through unchanged.
     */
    public Builder withVideoFps(int videoFps) {
      this.videoFps = videoFps;
      return this;
    }

    public Builder withVideoHeight(int videoHeight) {
      this.videoHeight = videoHeight;
      return this;
    }

    public Builder withVideoMaxBitrate(int videoMaxBitrate) {
      this.videoMaxBitrate = videoMaxBitrate;
      return this;
    }

    public Builder withVideoWidth(int videoWidth) {
      this.videoWidth = videoWidth;
      return this;
    }
  }
}

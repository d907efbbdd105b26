// Stand-in for WebRTC's VideoEncoder (org.webrtc); the stand-in engine encodes nothing.
package org.webrtc;

public interface VideoEncoder {
}

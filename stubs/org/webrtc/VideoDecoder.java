// Stand-in for WebRTC's VideoDecoder (org.webrtc); the stand-in engine decodes nothing.
package org.webrtc;

public interface VideoDecoder {
}

// Stand-in for WebRTC's MediaConstraints (org.webrtc); the stand-in engine takes no constraints.
package org.webrtc;

public class MediaConstraints {
}

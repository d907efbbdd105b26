// Stand-in for WebRTC's Logging (org.webrtc); the stand-in engine logs nothing natively.
package org.webrtc;

public class Logging {
}

// Stand-in for WebRTC's DataChannel (org.webrtc); the stand-in engine opens no data channels.
package org.webrtc;

public class DataChannel {
}

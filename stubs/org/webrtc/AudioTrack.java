// Stand-in for WebRTC's AudioTrack (org.webrtc): a track over an AudioSource, or a remote one.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    final AudioSource source;

    AudioTrack(String id, AudioSource source) {
        super(id, AUDIO_TRACK_KIND);
        this.source = source;
    }
}

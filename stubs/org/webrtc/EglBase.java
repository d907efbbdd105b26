// Stand-in for WebRTC's EglBase (org.webrtc): a shared rendering context; no EGL here.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        Context context = new Context() {
        };
        return () -> context;
    }

    Context getEglBaseContext();
}

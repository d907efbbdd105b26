// Stand-in for WebRTC's SurfaceViewRenderer (org.webrtc): a SurfaceView that takes frames once
// initialized and reports the first frame and each change of size; it draws nothing.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private EglBase.Context eglContext;
    private RendererCommon.RendererEvents events;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private boolean firstFrameRendered;

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        eglContext = sharedContext;
        events = rendererEvents;
        firstFrameRendered = false;
    }

    public synchronized void release() {
        eglContext = null;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        // Frames before init or after release are dropped. Unlike WebRTC's renderer, this stub
        // draws nothing and calls the events on the caller's thread.
        if (eglContext == null) {
            return;
        }
        boolean changed = frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight
                || frame.getRotation() != frameRotation;
        frameWidth = frame.getRotatedWidth();
        frameHeight = frame.getRotatedHeight();
        frameRotation = frame.getRotation();
        if (events != null && !firstFrameRendered) {
            events.onFirstFrameRendered();
        }
        firstFrameRendered = true;
        if (events != null && changed) {
            events.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
        }
    }
}

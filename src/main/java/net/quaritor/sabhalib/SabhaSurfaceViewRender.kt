/*
 * Renders WebRTC video into a SurfaceView, initialising it on construction with the shared EGL
 * context from WebRtcHub. It keeps one VideoSinkProxy, pointing that proxy's target at this view,
 * and can swap proxies with another renderer.
 */
package net.quaritor.sabhalib

import android.content.Context
import android.util.AttributeSet
import app.util2.BuildFlags
import org.webrtc.SurfaceViewRenderer
import app.call.WebRtcHub
import peer.call.VideoSinkProxy

class SabhaSurfaceViewRender(context: Context?, attributeSet: AttributeSet?)
    : SurfaceViewRenderer(context, attributeSet)
{
    init
    {
        initRenderer()
    }

    private fun initRenderer()
    {
        // Initialisation is skipped in the layout editor and when BuildFlags excludes it, so the
        // renderer stays uninitialised there.
        if (!isInEditMode && !BuildFlags.instance.isExcluded())
        {
            val base = WebRtcHub.getEglBase()

            super.init(base.eglBaseContext, null)
        }
    }

    internal var videoSource: VideoSinkProxy? = null
        private set

    fun setVideoSource(source: VideoSinkProxy?)
    {
        // Clear the old proxy's target before binding the new one, so it no longer points at this
        // view.
        videoSource?.setTarget(null)
        source?.setTarget(this)

        videoSource = source
    }

    // Detaches both sources first so neither renderer is briefly bound to two proxies.
    fun swapVideoSource(other: SabhaSurfaceViewRender)
    {
        // Capture both proxies first, because the setVideoSource(null) calls below overwrite both
        // fields.
        val myProxy = videoSource
        val otherProxy = other.videoSource

        setVideoSource(null)
        other.setVideoSource(null)

        setVideoSource(otherProxy)
        other.setVideoSource(myProxy)
    }
}

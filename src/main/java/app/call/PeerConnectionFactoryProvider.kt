/*
 * Lazily creates and caches one EglBase and one PeerConnectionFactory for the process. The first
 * getPeerConnectionFactory call initializes the WebRTC library, builds an AudioDeviceManager and
 * wires its audio module and the software video codec factories into the new factory. Later calls
 * return the cached factory and ignore their context argument. When BuildFlags'
 * shouldSkipPermission is true, the VP9-filtered subclasses are used instead of the plain software
 * codec factories.
 */
package app.call

import android.content.Context
import app.util2.BuildFlags
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.SoftwareVideoEncoderFactory
import org.webrtc.VideoCodecInfo

/**
 * Provider for PeerConnectionFactory and related WebRTC components
 */
object PeerConnectionFactoryProvider {
    private var factory: PeerConnectionFactory? = null
    private var eglBase: EglBase? = null

    private fun createDecoderFactory() =
        if (BuildFlags.instance.shouldSkipPermission()) Vp9FilteredDecoderFactory()
        else SoftwareVideoDecoderFactory()

    private fun createEncoderFactory() =
        if (BuildFlags.instance.shouldSkipPermission()) Vp9FilteredEncoderFactory()
        else SoftwareVideoEncoderFactory()

    /**
     * Creates the EglBase on first use and returns that same one afterwards.
     */
    fun getEglBase(): EglBase = eglBase ?: EglBase.create().also { eglBase = it }

    fun getPeerConnectionFactory(context: Context): PeerConnectionFactory {
        // This early return keeps initialize and the audio module creation from running a second
        // time once a factory exists.
        factory?.let { return it }
        val options = PeerConnectionFactory.InitializationOptions.builder(context)
            .createInitializationOptions()
        PeerConnectionFactory.initialize(options)

        val manager = AudioDeviceManager(context)

        val createdFactory = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(createEncoderFactory())
            .setVideoDecoderFactory(createDecoderFactory())
            .setAudioDeviceModule(manager.audioDeviceModule)
            .createPeerConnectionFactory()

        factory = createdFactory
        return createdFactory
    }

    // Software encoder factory that leaves VP9 out of the supported codecs
    class Vp9FilteredEncoderFactory : SoftwareVideoEncoderFactory() {
        /**
         * Drops any codec whose name contains VP9 in any letter case, so "vp9" is removed while
         * "VP8" stays.
         */
        override fun getSupportedCodecs(): Array<VideoCodecInfo> =
            super.getSupportedCodecs().filter { !it.name.contains("VP9", ignoreCase = true) }.toTypedArray()
    }

    // Software decoder factory that leaves VP9 out of the supported codecs
    class Vp9FilteredDecoderFactory : SoftwareVideoDecoderFactory() {
        override fun getSupportedCodecs(): Array<VideoCodecInfo> =
            super.getSupportedCodecs().filter { !it.name.contains("VP9", ignoreCase = true) }.toTypedArray()
    }
}

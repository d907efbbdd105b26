/*
 * Owns the single-threaded executor that WebRTC setup and the audio callbacks run on, and hands
 * out WebRTC objects once setup has finished. init posts setup to that executor, where logging is
 * configured, the EglBase and the factory are created through PeerConnectionFactoryProvider, and
 * the context future is completed last. The getters block on that future, so anything they build
 * waits until setup is done. scope runs coroutines on the same thread.
 */
package app.call

import android.content.Context
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import org.webrtc.AudioSource
import org.webrtc.EglBase
import org.webrtc.Logging
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource

/**
 * Singleton holder for WebRTC resources
 */
object WebRtcHub {
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    val scope = CoroutineScope(executor.asCoroutineDispatcher())
    private val contextFuture: CompletableFuture<Context> = CompletableFuture()

    fun init(appContext: Context) = executor.execute {
        initializeStatic(appContext)
    }

    private fun initializeStatic(context: Context) {
        initializeWebRtc(context)
    }

    private fun initializeWebRtc(context: Context) {
        configureLogging()
        PeerConnectionFactoryProvider.getEglBase() // This creates EglBase as a side effect
        PeerConnectionFactoryProvider.getPeerConnectionFactory(context) // This creates factory as a side effect
        // Completed only after both objects exist, which is what releases callers blocked in the
        // getters.
        contextFuture.complete(context)
    }

    private fun configureLogging() {
        Logging()
        // Lets only WARNING and more severe records through this java.util.logging logger.
        Logger.getLogger("org.webrtc.Logging").level = Level.WARNING
    }

    fun createAudioSource(audioConstraints: MediaConstraints): AudioSource =
        getPeerConnectionFactory().createAudioSource(audioConstraints)

    /**
     * MAXBUNDLE with required RTCP mux keeps media on one transport; TCP candidates are off, ICE
     * gathers continually, and Unified Plan SDP allows implicit rollback.
     */
    fun createRtcConfiguration(iceServers: List<PeerConnection.IceServer>) =
        PeerConnection.RTCConfiguration(iceServers).apply {
            tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            keyType = PeerConnection.KeyType.ECDSA
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            enableImplicitRollback = true
        }

    fun createSurfaceTextureHelper(): SurfaceTextureHelper =
        SurfaceTextureHelper.create("CaptureThread", getEglBase().eglBaseContext)

    fun createVideoSource(): VideoSource =
        getPeerConnectionFactory().createVideoSource(false)

    fun getEglBase(): EglBase {
        // Ensure initialization is complete before getting EglBase
        contextFuture.get()
        return PeerConnectionFactoryProvider.getEglBase()
    }

    fun getPeerConnectionFactory(): PeerConnectionFactory {
        // Blocks until init has completed; the stored context is then passed on, although the
        // provider already holds a cached factory by that point.
        val context = contextFuture.get()
        return PeerConnectionFactoryProvider.getPeerConnectionFactory(context)
    }
}

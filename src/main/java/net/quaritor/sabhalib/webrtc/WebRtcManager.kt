/*
 * Sets up one shared WebRTC environment (an EGL context and a PeerConnectionFactory) and hands it
 * out to callers. initialize only queues the setup on a single-thread executor. The getters block
 * on a future until that setup has finished, so they can be called from any thread. The same
 * executor, and a coroutine scope built on it, also serve as the thread on which camera code runs
 * its work.
 */
package net.quaritor.sabhalib.webrtc

import android.content.Context

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher

import org.quadenex.hardware.AppRTCVideoDecoderFactory
import org.quadenex.hardware.AppRTCVideoEncoderFactory
import org.slf4j.LoggerFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory

/**
 * Holds global instance of eglBase And peerConnectionFactory
 */
object WebRtcManager {
    private val logger = LoggerFactory.getLogger(WebRtcManager::class.java)
    /**
     * Completed only at the end of initializeInternal. Completing it is also what makes the plain
     * eglBase and peerConnectionFactory writes visible to threads that return from get().
     */
    private val isInitialized = CompletableFuture<Unit>()

    /**
     * Single thread, so queued tasks run one at a time in submission order. CameraControllerImpl
     * relies on this to read and write its state without locks.
     */
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private var peerConnectionFactory: PeerConnectionFactory? = null
    private var eglBase: EglBase? = null

    // Blocks until initializeInternal has completed on the executor
    fun getEglBase(): EglBase = isInitialized.get().let { eglBase!! }

    /**
     * Waits on the same future as getEglBase. If initialize is never called, get() never returns.
     * A task already on executor that calls this before the setup task has run would wait on a
     * task that cannot start until it returns.
     */
    fun getPeerConnectionFactory(): PeerConnectionFactory = isInitialized.get().let { peerConnectionFactory!! }

    /**
     * Needs no initialization. Disabling TCP candidates leaves UDP only, and MAXBUNDLE with RTCP
     * mux required carries all media and control over one transport.
     */
    fun createRtcConfig(iceServers: List<PeerConnection.IceServer>): PeerConnection.RTCConfiguration {
        val rtcConfig = PeerConnection.RTCConfiguration(iceServers)
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        // Under Unified Plan, this lets a remote offer arriving during a pending local offer roll
        // the local one back instead of failing.
        rtcConfig.enableImplicitRollback = true
        return rtcConfig
    }

    fun initialize(appContext: Context) {
        logger.debug("initialize")
        // Returns at once; callers learn of completion only by blocking in a getter.
        executor.execute {
            initializeInternal(appContext)
        }
    }

    private fun initializeInternal(appContext: Context) {
        logger.debug("initializeInternal start")
        // The library needs this global init before any factory is built.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(appContext).createInitializationOptions()
        )

        // A single EGL context is shared by the encoder and decoder factories here and by the
        // camera's SurfaceTextureHelper, so frames stay within one GL context.
        val base = EglBase.create()
        val encoderFactory = AppRTCVideoEncoderFactory(base.eglBaseContext, true, true)
        val decoderFactory = AppRTCVideoDecoderFactory(base.eglBaseContext)
        val sabhaAudioDeviceModule = SabhaAudioDeviceModule(appContext)
        // Both fields are assigned before the future completes, so a getter never sees null.
        eglBase = base
        peerConnectionFactory = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .setAudioDeviceModule(sabhaAudioDeviceModule.module)
            .createPeerConnectionFactory()

        isInitialized.complete(Unit)
        logger.debug("initializeInternal completed")
    }

    /**
     * Coroutines launched here run on the same thread as executor tasks, so they are ordered with
     * them.
     */
    val executorScope = CoroutineScope(executor.asCoroutineDispatcher())
}

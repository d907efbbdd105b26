package app.comm

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import app.comm2.AndroidSender
import app.comm2.CommMuxMessage
import app.comm2.MessageChannelHandler
import app.util2.CrashReporter
import comm.CommBuffer
import java.util.function.Supplier
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.quaritor.comm.AgentCommService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AndroidCommClientTest {
    private val context = RuntimeEnvironment.getApplication()
    private val agent = Robolectric.setupService(AgentCommService::class.java)
    private val component = ComponentName("net.quaritor.comm", AgentCommService::class.java.name)
    private val appSignature = Signature("0a1b2c3d")
    private val channel = MessageChannelHandler()
    private val sender = ServiceMessageSender()

    init {
        AndroidCommClient(context, byteArrayOf(251.toByte()), mapOf(251 to Supplier<CommMessage> { CommMuxMessage() }),
            mapOf(251 to channel), object : RawBufferHandler { override fun handleRawBuffer(buffer: CommBuffer?) = Unit },
            emptySet(), sender, null, null, object : CrashReporter {})
    }

    // Registers the agent package, its comm service and its binder the way Android would.
    private fun installAgent(signature: Signature) {
        val pm = shadowOf(context.packageManager)
        pm.getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(appSignature)
        pm.installPackage(PackageInfo().apply {
            packageName = component.packageName
            signatures = arrayOf(signature)
            applicationInfo = ApplicationInfo().apply { packageName = component.packageName }
        })
        pm.addServiceIfNotPresent(component)
        pm.addIntentFilterForService(component, IntentFilter("net.quaritor.comm.START_SERVICE"))
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent().setComponent(component), component, agent.onBind(null))
    }

    // The client binds lazily and waits for the binding, so it must send off the main thread.
    private fun sendOffMain(text: String): Boolean {
        var sent = false
        val thread = Thread { sent = sender.sendMessage(CommMuxMessage().apply { payload = AndroidSender(text) }) }
        thread.start()
        while (thread.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return sent
    }

    private fun frameOf(text: String) = CommBuffer().also {
        CommMuxMessage().apply { payload = AndroidSender(text) }.store(it)
    }.let { it.getBuffer().copyOf(it.getLimit()) }

    private fun textOf(frame: ByteArray): String? {
        val message = CommMuxMessage()
        val ok = message.deserialize(CommBuffer.wrap(frame, 0, frame.size), SignatureVerifier.defaultVerifier)
        return if (ok) message.payload?.text else null
    }

    @Test
    fun textFrameGoesToTheAgentAndTheReplyComesOutOfTheChannel() {
        installAgent(appSignature)
        agent.frameHandler = { frame -> agent.sendFrame(frameOf("re: " + textOf(frame))) }

        assertTrue(sendOffMain("hello"))

        val reply = runBlocking { withTimeout(5000) { channel.receiveMessages().receive() } }
        assertEquals("re: hello", reply.text)
    }

    @Test
    fun frameRoundTripsCompressedAndMaskedAndACorruptFrameIsRefused() {
        val text = "{\"typ\":\"chat\",\"body\":\"" + "grüße ".repeat(40) + "\"}"
        assertEquals(text, textOf(frameOf(text)))

        val corrupt = frameOf(text).also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() }
        assertEquals(null, textOf(corrupt))
    }

    @Test
    fun untrustedAgentIsNotBound() {
        installAgent(Signature("ffee"))
        var received = false
        agent.frameHandler = { received = true }

        assertFalse(sendOffMain("hello"))
        assertFalse(received)
    }
}

/*
 * Exercises the comm client against the agent service installed in Robolectric's package manager.
 * Messages go out through the sender, the agent's frameHandler sees the raw frame, and whatever
 * the agent sends back is decoded and delivered on the channel registered for the same id. frameOf
 * and textOf encode and decode frames directly, so the wire format and its verification are tested
 * without binding. Sending must happen on a worker thread while the main looper is pumped, since
 * the bind completes there.
 */
package app.comm

import android.content.pm.Signature
import android.os.Looper
import app.comm2.AndroidSender
import app.signaling.installAgent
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
    private val channel = MessageChannelHandler()
    private val sender = ServiceMessageSender()

    init {
        // The client is not kept: the test reaches it only through the sender and channel it is
        // given. One id keys both the message factory and the channel, so frames with that id
        // become CommMuxMessage and go to channel.
        AndroidCommClient(context, byteArrayOf(251.toByte()), mapOf(251 to Supplier<CommMessage> { CommMuxMessage() }),
            mapOf(251 to channel), object : RawBufferHandler { override fun handleRawBuffer(buffer: CommBuffer?) = Unit },
            emptySet(), sender, null, null, object : CrashReporter {})
    }

    // The client binds lazily and waits for the binding, so it must send off the main thread.
    private fun sendOffMain(text: String): Boolean {
        // Written by the worker and read only after isAlive has turned false, which makes the
        // worker's write visible here.
        var sent = false
        val thread = Thread { sent = sender.sendMessage(CommMuxMessage().apply { payload = AndroidSender(text) }) }
        thread.start()
        while (thread.isAlive) {
            // Pumping the main looper every 5 ms lets the service connection be delivered while
            // the worker blocks waiting for the bind.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return sent
    }

    private fun frameOf(text: String) = CommBuffer().also {
        // Only the bytes up to the buffer's limit form the frame; the backing array may be longer.
        CommMuxMessage().apply { payload = AndroidSender(text) }.store(it)
    }.let { it.getBuffer().copyOf(it.getLimit()) }

    private fun textOf(frame: ByteArray): String? {
        val message = CommMuxMessage()
        // A frame that fails to deserialize or verify gives null instead of text.
        val ok = message.deserialize(CommBuffer.wrap(frame, 0, frame.size), SignatureVerifier.defaultVerifier)
        return if (ok) message.payload?.text else null
    }

    @Test
    fun textFrameGoesToTheAgentAndTheReplyComesOutOfTheChannel() {
        installAgent(context, agent)
        // The agent answers each frame with its decoded text prefixed by re:, so the reply proves
        // that both directions work.
        agent.frameHandler = { frame -> agent.sendFrame(frameOf("re: " + textOf(frame))) }

        assertTrue(sendOffMain("hello"))

        val reply = runBlocking { withTimeout(5000) { channel.receiveMessages().receive() } }
        assertEquals("re: hello", reply.text)
    }

    @Test
    fun frameRoundTripsCompressedAndMaskedAndACorruptFrameIsRefused() {
        // The text is long, repetitive and non-ASCII, so the round trip covers more than short
        // plain input.
        val text = "{\"typ\":\"chat\",\"body\":\"" + "grüße ".repeat(40) + "\"}"
        assertEquals(text, textOf(frameOf(text)))

        // Changing only the last byte must be enough for the frame to be refused.
        val corrupt = frameOf(text).also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() }
        assertEquals(null, textOf(corrupt))
    }

    @Test
    fun untrustedAgentIsNotBound() {
        // installAgent signs the app differently from this agent, so the agent is not bound: the
        // send reports false and the handler never runs.
        installAgent(context, agent, Signature("ffee"))
        var received = false
        agent.frameHandler = { received = true }

        assertFalse(sendOffMain("hello"))
        assertFalse(received)
    }
}

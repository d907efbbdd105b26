/*
 * Walks a user into a chat room through the app's screens, then checks sending, typing and
 * attachments against the server and agent that ScreensTest provides. chatRoom starts the app,
 * chooses a queue and channel, waits for the connecting screen, has the agent accept, and waits
 * for the message list. Each test then acts through views and waits on the agent's received events
 * or on the texts in the list. Agent-side actions run inside byAgent. The attachment test also
 * installs the device agent's package and registers its file provider, which the library uses to
 * read downloaded files.
 */
package net.quaritor.sabhalib.view.chat

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.signaling.byAgent
import net.quaritor.comm.AgentFileProvider
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatTypingEvent
import net.quaritor.sabhalib.view.ScreensTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The chat room's jobs as the user meets them on the screen: send, typing, an attachment that opens. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    private val app = ScreensTest()

    /**
     * Stops the ScreensTest server after each test so none is left running.
     */
    @After
    fun stopServer() = app.stopServer()

    /**
     * Looks up views in whichever activity is current, so the same helper works before and after
     * the chat room opens.
     */
    private fun <T : View> view(id: Int): T = app.activity.findViewById(id)

    private fun chatRoom() {
        app.start()
        app.chooseQueueAndChannel()
        // The cancel button marks the connecting screen; waiting for it keeps the agent's
        // acceptance after the user's request.
        app.awaitUntil("connecting") { app.activity.findViewById<View>(R.id.cancel_button) != null }
        byAgent { app.agent.acceptSupport() }
        // The message list marks the chat room; every test starts from this point.
        app.awaitUntil("the chat room") { app.activity.findViewById<RecyclerView>(R.id.messages_list) != null }
    }

    @Test
    fun aSentMessageReachesTheAgentAndIsARowOfTheList() {
        chatRoom()
        view<EditText>(R.id.message_input_text).setText("My printer is offline")
        // A true result means a click listener is attached to the send button.
        assertTrue(view<View>(R.id.message_send_button).performClick())
        app.awaitUntil("the message at the agent") {
            app.agent.received.any { (it as? ChatMessageEvent)?.body?.chatMessage?.content == "My printer is offline" }
        }
        app.awaitUntil("the message row") { "My printer is offline" in app.texts(view(R.id.messages_list)) }
        // After sending, the input field must be emptied.
        assertEquals("", view<EditText>(R.id.message_input_text).text.toString())
        // Received by the agent, then read: the user's own status on it counts too, and follows the agent's.
        val icon = { view<RecyclerView>(R.id.messages_list).findViewById<ImageView>(R.id.message_status)?.drawable?.let { shadowOf(it).createdFromResId } }
        app.awaitUntil("the received mark") { icon() == R.drawable.status_received }
        byAgent { app.agent.markRead() }
        // The read mark replaces the received mark only after the agent's markRead, so it must
        // change in that order.
        app.awaitUntil("the read mark") { icon() == R.drawable.status_read }
    }

    @Test
    fun theAgentsTypingShowsAndTheUsersTypingReachesTheAgent() {
        chatRoom()
        val indicator = view<View>(R.id.typing_indicator_layout)
        // Either GONE or INVISIBLE passes; only a visible indicator before the agent types fails.
        assertTrue(indicator.visibility != View.VISIBLE)
        byAgent { app.agent.type() }
        app.awaitUntil("the typing indicator") { indicator.visibility == View.VISIBLE }
        // With one person typing, the text is typing_one formatted with the agent's user name.
        assertEquals(app.activity.getString(R.string.typing_one, app.agent.userName), view<TextView>(R.id.typing_indicator_text_view).text.toString())

        // Only text is set and nothing is sent, so the typing event must come from editing alone.
        view<EditText>(R.id.message_input_text).setText("My")
        app.awaitUntil("the user's typing at the agent") { app.agent.received.any { it is ChatTypingEvent } }
    }

    @Test
    fun theAgentsFileIsARowThatDownloadsAndOpensTheFile() {
        // The device's agent app that carries files, as AttachmentTransfersTest installs it; the
        // FileProvider's folders of earlier tests are forgotten.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Installs the agent app's package so the library can find the device agent.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "net.quaritor.mobicontrol"
            longVersionCode = 154401063
        })
        // The authority is the installed package name plus ".fileContent", which the library uses
        // to reach the agent's files.
        Robolectric.setupContentProvider(AgentFileProvider::class.java, "net.quaritor.mobicontrol.fileContent")
        chatRoom()
        // These bytes are read back at the end through the opened uri, so they tie the download to
        // the file that was opened.
        byAgent { app.agent.sendFile("log.txt", "printer log".toByteArray()) }
        val list = view<RecyclerView>(R.id.messages_list)
        app.awaitUntil("the attachment row") { app.texts(list).any { "log.txt" in it } }
        assertTrue(view<View>(R.id.download_button).performClick())
        // The indicator is looked up with ?. because it may not exist until the row has been
        // rebound after the download.
        app.awaitUntil("the download") { view<View>(R.id.success_indicator)?.visibility == View.VISIBLE }
        // The row's file label is there to see and tap.
        assertEquals(app.activity.getString(R.string.attachment_text), view<TextView>(R.id.attachment_text).text.toString())

        // Tapping the attachment should start an ACTION_VIEW intent with the .txt file's
        // text/plain type.
        assertTrue(view<View>(R.id.attachment_container).performClick())
        val started = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("text/plain", started.type)
        // Reading through the content resolver proves the opened uri yields the exact bytes the
        // agent sent.
        assertEquals("printer log", app.activity.contentResolver.openInputStream(started.data!!)!!.use { String(it.readBytes()) })
    }
}

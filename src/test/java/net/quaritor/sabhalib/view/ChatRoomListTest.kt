/*
 * Drives the app through ScreensTest and the agent side to check that an agent's chat message
 * appears as text inside the chat room's RecyclerView. The test waits at each step: for the
 * connecting screen, then the chat room, then the row. The server ScreensTest uses is stopped
 * after every test.
 */
package net.quaritor.sabhalib.view

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.signaling.byAgent
import net.quaritor.sabhalib.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat room's list shows what the agent writes, as a laid-out row. */
@RunWith(RobolectricTestRunner::class)
class ChatRoomListTest {
    private val app = ScreensTest()

    @After
    fun stopServer() = app.stopServer()

    @Test
    fun theAgentsMessageIsARowOfTheChatRoomsList() {
        app.start()
        app.chooseQueueAndChannel()
        // The cancel button marks the connecting screen. The agent accepts only after it appears.
        app.awaitUntil("connecting") { app.activity.findViewById<android.view.View>(R.id.cancel_button) != null }
        byAgent { app.agent.acceptSupport() }
        app.awaitUntil("the chat room") { app.activity.findViewById<RecyclerView>(R.id.messages_list) != null }
        byAgent { app.agent.sendMessage("Hello, how can I help?") }
        val list = app.activity.findViewById<RecyclerView>(R.id.messages_list)
        // Walks the view tree recursively and gathers the text of every TextView. Views that are
        // neither TextView nor ViewGroup add nothing.
        fun texts(view: android.view.View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) }
            ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        // Polls until the message appears in any descendant of the list, since the row is laid out
        // only after the agent's message arrives.
        app.awaitUntil("the message row") { "Hello, how can I help?" in texts(list) }
    }
}

package net.quaritor.sabhalib.view

import android.graphics.Bitmap
import android.graphics.Canvas
import app.signaling.byAgent
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README), not a test: the app starts in Robolectric as a user opens it, with
 * the stand-in agent and server and the hosting app's configuration given through the bound
 * service ([ScreensTest.start]); each screen is drawn to a PNG as the user and the agent move the
 * support flow. Run: `mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp {
    private val app = ScreensTest()

    private fun render(name: String) {
        app.awaitUntil("a drawn screen") { true }
        val view = app.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").absoluteFile.apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen shown: $file")
    }

    @Test
    fun start() {
        try {
            app.start()
            app.awaitUntil("the queues") { app.activity.findViewById<android.widget.TextView>(net.quaritor.sabhalib.R.id.queue_select)?.text?.isNotEmpty() == true }
            render("1-select-queue")
            app.chooseQueueAndChannel()
            app.awaitUntil("connecting") { app.activity.findViewById<android.view.View>(net.quaritor.sabhalib.R.id.cancel_button) != null }
            render("2-connecting")
            byAgent { app.agent.acceptSupport() }
            app.awaitUntil("the chat room") { app.activity.navController.currentDestination?.id == net.quaritor.sabhalib.IdResources.chatMessagesFragment }
            byAgent { app.agent.sendMessage("Hello, how can I help?") }
            app.awaitUntil("the message") { (app.activity.findViewById<androidx.recyclerview.widget.RecyclerView>(net.quaritor.sabhalib.R.id.messages_list)?.childCount ?: 0) > 0 }
            render("3-chat-room")
            byAgent { app.agent.endSession() }
            app.awaitUntil("the end") { app.activity.findViewById<android.widget.TextView>(net.quaritor.sabhalib.R.id.terminal_title)?.text?.isNotEmpty() == true }
            render("4-ended")
        } finally {
            app.stopServer()
        }
    }
}

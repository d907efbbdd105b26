package net.quaritor.sabhalib.view

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.signaling.installAgent
import com.google.android.material.navigation.NavigationView
import net.quaritor.comm.AgentCommService
import net.quaritor.comm.RemoteAgent
import net.quaritor.comm.SignalingServer
import net.quaritor.sabhalib.BaseApplicationImpl
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.SabhaContextService
import net.quaritor.sabhalib.aidl.ISabhaCallService
import net.quaritor.sabhalib.aidl.ISabhaLibraryContext
import net.quaritor.sabhalib.aidl.SabhaChatConfiguration
import net.quaritor.sabhalib.view.chat.ChatMessagesFragment
import net.quaritor.sabhalib.view.support.ConfigurationsFragment
import net.quaritor.sabhalib.view.support.ConnectingFragment
import net.quaritor.sabhalib.view.support.ContactOptionsFragment
import net.quaritor.sabhalib.view.support.SelectQueueFragment
import net.quaritor.sabhalib.view.support.TerminalFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/**
 * The screens as a user reaches them: the Application from the manifest builds the graph, the
 * hosting app binds the library's service and gives its configuration, MainActivity starts, and
 * the stand-in agent and server answer.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val agentService = Robolectric.setupService(AgentCommService::class.java)
    private val server = SignalingServer(pingPeriodMillis = 0)
    private val agent = RemoteAgent(server)
    private lateinit var activity: MainActivity

    private fun start() {
        server.attach(agentService)
        installAgent(app, agentService)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        // The hosting app's part: bind, then give the chat configuration and the queues.
        val library = ISabhaLibraryContext.Stub.asInterface(Robolectric.setupService(SabhaContextService::class.java).onBind(Intent()))
        val calls = ISabhaCallService.Stub.asInterface(library.getService("net.quaritor.sabhalib.aidl.ISabhaCallService"))
        calls.onSabhaChatConfig(SabhaChatConfiguration(1, 1, 3, 0L, 1))
        calls.onSupportQueueList(listOf("""[{"id":7,"name":"Helpdesk","channel":3}]"""))
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun stopServer() = server.close()

    private fun shown(): Fragment? =
        (activity.supportFragmentManager.findFragmentById(IdResources.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    private fun awaitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; shown ${shown()}" }
            val looper = shadowOf(Looper.getMainLooper())
            repeat(100) { if (!looper.isIdle) looper.runOneTask() }
            Thread.sleep(2)
        }
    }

    private fun <T> byAgent(block: () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching(block) }.start()
        awaitUntil("the agent") { result != null }
        return result!!.getOrThrow()
    }

    // The view of that id that takes clicks (a layout may hold a button of its own id).
    private fun click(id: Int) {
        fun find(view: View): View? = if (view.id == id && view.hasOnClickListeners()) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        assertTrue(find(shown()!!.requireView())!!.performClick())
    }

    @Test
    fun theAppStartsOnTheSelectQueueScreenWithTheHostingAppsQueue() {
        assertTrue(app is BaseApplicationImpl)
        start()
        awaitUntil("select queue") { shown() is SelectQueueFragment }
        awaitUntil("the queue") { shown()!!.requireView().findViewById<TextView>(R.id.queue_select).text.toString() == "Helpdesk" }
    }

    @Test
    fun theDrawerOpensTheStatusScreenAndBack() {
        start()
        awaitUntil("select queue") { shown() is SelectQueueFragment }
        val navView = activity.findViewById<NavigationView>(IdResources.navView)
        activity.findViewById<DrawerLayout>(IdResources.drawerLayout).open()
        navView.menu.performIdentifierAction(IdResources.secondaryMenuItem, 0)
        awaitUntil("status") { shown() is ConfigurationsFragment }
        navView.menu.performIdentifierAction(IdResources.chatMenuItem, 0)
        awaitUntil("back") { shown() is SelectQueueFragment }
    }
}

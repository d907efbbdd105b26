/*
 * Hosts the chat screens: it inflates the injected main view, wires the toolbar, locked drawer and
 * navigation controller to it, then handles the launch intent and watches the call state. Intents
 * from creation and from onNewIntent both go through processIntent. A show-room action opens the
 * chat destination only when its room id matches the room held by the chat adapter and that room
 * has a user other than the local one; otherwise the activity finishes. While started, it collects
 * the call manager's call state and shows a tap-to-return banner in the toolbar during an active
 * call.
 */
package net.quaritor.sabhalib.view.chat

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.navigation.NavigationView
import dagger.hilt.android.AndroidEntryPoint
import j2.c_2
import javax.inject.Inject
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.CallManager
import net.quaritor.sabhalib.DestinationViewLifecycleObserver
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.data.call.ActiveCall
import net.quaritor.sabhalib.view.BaseFragment
import net.quaritor.sabhalib.view.call.CallActivity
import notification.ChatNotificationManager

@AndroidEntryPoint
class ChatActivity : BaseActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration

    @Inject
    lateinit var mainMvcView: ChatMainMvcView

    @Inject
    lateinit var chatNotificationManager: ChatNotificationManager

    @Inject
    lateinit var destinationViewLifecycleObserver: DestinationViewLifecycleObserver

    @Inject
    lateinit var chatAdapter: ChatAdapter

    @Inject
    lateinit var callManager: CallManager

    /**
     * Uses the NavHostFragment's controller when the fragment manager has one, else searches the
     * view tree; being lazy, the lookup waits until setContentView has inflated the host.
     */
    val navController: NavController by lazy {
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)?.navController
            ?: findNavController(R.id.nav_host_fragment)
    }

    private val toolbarNotification: ViewGroup by lazy { findViewById(R.id.toolbar_notification) }
    private val toolbarNotificationText: TextView by lazy { findViewById(R.id.toolbar_notification_text) }

    /**
     * Holds the last fragment reported through onAttachFragment.
     */
    private var currentFragment: BaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The main view must be set up before its rootView goes to setContentView, and every
        // findViewById below searches that layout.
        mainMvcView.onHostActivityCreate(null)
        setContentView(mainMvcView.rootView)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setupNavigation(toolbar)
        processIntent(intent)
        subscribeForOngoingCall()
    }

    override fun onNewIntent(intent: Intent?) {
        logger.b { "onNewIntent" }
        super.onNewIntent(intent)
        processIntent(intent)
    }

    private fun navigateToChat(roomId: String?, roomName: String?) {
        // Popping up to nav_chat inclusively replaces any chat destination already on the back
        // stack, so repeated show-room intents never stack several rooms.
        val navOptions =
            NavOptions.Builder()
                .setPopUpTo(R.id.nav_chat, true)
                .build()
        val chatRoomDestinationArgs = ChatMessagesFragmentArgs(roomId, roomName).toBundle()
        navController.navigate(R.id.nav_chat, chatRoomDestinationArgs, navOptions)
    }

    private fun processIntent(intent: Intent?) {
        logger.b { "processIntent action:${intent?.action}" }
        val action = intent?.action
        // A null intent or a missing action is ignored, and any action other than the show-room
        // one falls through the when with no effect.
        if (null != intent && null != action) {
            when (action) {
                "net.quaritor.sabhalib.chat.CHAT_ROOM_SHOW_ACTION" ->
                    processShowChatRoomAction(intent)
            }
        }
    }

    private fun processShowChatRoomAction(intent: Intent) {
        logger.b { "processChatMessagesAction" }
        val intentRoomId = intent.getStringExtra("net.quaritor.sabhalib.bundle.key.ROOM_ID")
        // Without a room id extra the intent is ignored and the activity stays open.
        if (null != intentRoomId) {
            // Only the room currently in the adapter's flow can be opened: an intent for room "a"
            // while the adapter holds room "b" gives null here, and the activity finishes below.
            val roomViewModel = chatAdapter.roomsFlow.value
            val activeRoomViewModel =
                if (roomViewModel != null && roomViewModel.id == intentRoomId) {
                    roomViewModel
                } else {
                    null
                }

            // The first participant who is not the local user supplies the name passed to
            // navigateToChat as the room name.
            val firstNonLocalUser =
                activeRoomViewModel?.users?.firstOrNull { user ->
                    user.id != callManager.localUserFlow.value
                }
            logger.b {
                "adapter: ${roomViewModel?.id} firstNonLocalUser $firstNonLocalUser" +
                    " intent: $intentRoomId users: ${activeRoomViewModel?.users}"
            }

            if (firstNonLocalUser != null) {
                navigateToChat(activeRoomViewModel?.id, firstNonLocalUser.name)
            } else {
                logger.error {
                    "ChatAdapter not able to open chat room ${activeRoomViewModel?.id}"
                }
                // Finishing also happens when the room matches but lists only the local user or no
                // users at all.
                finish()
            }
        }
    }

    private fun setupNavigation(toolbar: Toolbar) {
        val drawerLayout = mainMvcView.drawer
        // Locked closed, the drawer cannot be swiped open, yet it is still passed to the app bar
        // configuration as its openable layout.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        val navigationView = mainMvcView.navigationView
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val topLevelDestinationSet = setOf(
            R.id.nav_chat,
        )

        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinationSet)
            .setOpenableLayout(drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        navigationView.setupWithNavController(navController)
        // This listener replaces the one installed by setupWithNavController, so menu selection is
        // handled only here, and only nav_chat is reported as handled.
        navigationView.setNavigationItemSelectedListener { item ->
            // Close the drawer.
            item.isChecked = true
            drawerLayout.close()
            // Handle menu item click events.
            when (item.itemId) {
                R.id.nav_chat -> {
                    navController.navigate(R.id.nav_chat)
                    true
                }

                else -> {
                    false
                }
            }
        }
        // Switches to the back icon only when the destination's arguments carry true under the
        // set_home_icon key; nothing switches the icon back.
        navController.addOnDestinationChangedListener { _, _, arguments: Bundle? ->
            if (arguments?.getBoolean(getString(R.string.set_home_icon)) == true) {
                toolbar.setNavigationIcon(R.drawable.ic_back)
            }
        }
    }

    override fun onBackPressed() {
        logger.b { "onBackPressed" }
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        logger.b { "onSupportNavigateUp" }
        // On the top-level chat destination, up acts like back, which can close the activity,
        // instead of going through navigateUp.
        return if (navController.currentDestination?.id == R.id.nav_chat) {
            onBackPressed()
            true
        } else {
            navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
        }
    }

    private fun subscribeForOngoingCall() {
        logger.b { "subscribeForOngoingCall" }
        lifecycleScope.launch {
            // Collection is cancelled when the activity stops and restarts when it starts again,
            // so the banner shows the latest call state each time the activity becomes visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                callManager.callStateFlow.collect { call ->
                    if (call is ActiveCall) {
                        toolbarNotification.visibility = android.view.View.VISIBLE
                        toolbarNotificationText.text =
                            getString(R.string.call_notification_return_to_call)
                        // The listener is cleared in the other branch, so a hidden banner keeps no
                        // handler that could relaunch the call screen.
                        toolbarNotification.setOnClickListener {
                            app.launchActivity(CallActivity.startCallIntent(applicationContext))
                        }
                    } else {
                        toolbarNotification.visibility = android.view.View.GONE
                        toolbarNotification.setOnClickListener(null)
                    }
                }
            }
        }
    }

    companion object : c_2()

    /**
     * Records the fragment in currentFragment; nothing in this class reads it.
     */
    fun onAttachFragment(fragment: BaseFragment) {
        this.currentFragment = fragment
    }
}

/*
 * Hosts the app's fragment screens in a navigation drawer and routes four kinds of input to one
 * NavController: drawer taps, view-model navigation events, chat-room intents and the active-call
 * banner. onCreate sets the layout first, then setupNavigation wires the drawer and toolbars,
 * binds the view model and starts collecting its events, and collectCallState starts watching the
 * call. The support and chat managers are read as current snapshots when a drawer item is chosen,
 * not subscribed to. Both collectors run only while the activity is at least STARTED.
 */
package net.quaritor.sabhalib.view

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import chat.ChatServiceApi
import com.google.android.material.navigation.NavigationView
import drawer.ActivityDrawerListener
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.CallManager2
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.StringIds
import net.quaritor.sabhalib.SupportManager
import net.quaritor.sabhalib.data.call.ActiveCall
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.support.InactiveSupport
import net.quaritor.sabhalib.data.support.SupportQueueSelected
import net.quaritor.sabhalib.view.call.CallActivity
import net.quaritor.sabhalib.view.chat.ChatMessagesFragmentArgs
import app.util2.setCheckedNavItem

/**
 * Hosts the navigation graph's fragments in a [DrawerLayout] and shows a banner
 * leading back to an active call.
 */
class MainActivity : InjectableActivity() {

    @Inject
    lateinit var callManager: CallManager2

    @Inject
    lateinit var supportManager: SupportManager

    @Inject
    lateinit var chatManager: ChatServiceApi

    private val viewModel: SupportNavigationViewModel by viewModels()

    /**
     * Lazy so the lookup waits until after setContentView; it is first read inside the call-state
     * collector.
     */
    private val containerView: ViewGroup by lazy { findViewById(IdResources.callBanner) }
    private val titleView: TextView by lazy { findViewById(IdResources.callBannerText) }

    /**
     * Lazy and cast without a check, so it must not be read before setContentView in onCreate, and
     * the view with that id must be a NavHostFragment.
     */
    val navController: NavController by lazy {
        (supportFragmentManager.findFragmentById(IdResources.navHostFragment) as NavHostFragment).navController
    }

    private fun openChatRoom(roomId: String) {
        // Returns when any chat screen is already shown, even if it shows a different room than
        // roomId, so a second chat screen is never stacked.
        if (navController.currentDestination?.id == IdResources.chatMessagesFragment) return
        val args = ChatMessagesFragmentArgs(roomId)
        navController.navigate(IdResources.chatMessagesFragment, args.toBundle(), SupportNavigationViewModel.navOptions())
        // Navigation here bypasses the drawer, so the checked drawer item is set by hand to match.
        setCheckedNavItem(IdResources.chatMenuItem)
    }

    /**
     * Picks the first match in order: an active chat room, then a selected queue, then inactive
     * support, then the general support screen. For example, if the chat state is ActiveChatRoom
     * and support is SupportQueueSelected, the chat room opens.
     */
    private fun openChatOrSupport() {
        val defaultNavOpt = SupportNavigationViewModel.navOptions()
        // Reads the StateFlow values once at call time; later state changes do not move the
        // screen.
        val supportState = supportManager.supportStateFlow.value
        val chatState = chatManager.connectionState().value
        val roomId = (chatState as? ActiveChatRoom)?.roomId

        when {
            roomId != null -> openChatRoom(roomId)
            supportState is SupportQueueSelected -> {
                navController.navigate(IdResources.supportQueueFragment, null, defaultNavOpt)
            }
            supportState is InactiveSupport -> {
                navController.navigate(IdResources.inactiveSupportFragment, null, defaultNavOpt)
            }
            else -> navController.navigate(IdResources.supportFragment, null, defaultNavOpt)
        }
    }

    private fun setupNavigation() {
        val drawerLayout: DrawerLayout = findViewById(IdResources.drawerLayout)
        val navView: NavigationView = findViewById(IdResources.navView)
        // Show the menu icons in their own colors
        navView.itemIconTintList = null
        // On these destinations the toolbar shows the drawer icon rather than an Up arrow.
        val topLevelDestinations = setOf(
            IdResources.inactiveSupportFragment,
            IdResources.supportQueueFragment,
            IdResources.supportFragment,
            IdResources.chatMessagesFragment,
            IdResources.secondaryFragment,
            IdResources.additionalTopLevelFragment
        )

        val appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations)
            .setDrawerLayout(drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()
        setupToolbarCallbacks(appBarConfiguration)

        drawerLayout.addDrawerListener(ActivityDrawerListener(this))
        navView.setNavigationItemSelectedListener { menuItem ->
            onDrawerItemSelected(drawerLayout, menuItem)
        }

        // The view model gets the controller before collection starts, so events it emits can
        // target it.
        viewModel.bindNavController(navController)
        collectNavigationEvents()
    }

    /**
     * Always returns true, so every tapped item is treated as handled and the drawer closes.
     */
    private fun onDrawerItemSelected(drawerLayout: DrawerLayout, menuItem: MenuItem): Boolean {
        val defaultNavOpt = SupportNavigationViewModel.navOptions()
        when {
            // Chat item selected while the chat section is already shown
            navController.currentDestination?.id != IdResources.secondaryFragment &&
                menuItem.itemId == IdResources.chatMenuItem -> {
                drawerLayout.closeDrawers()
                return true
            }
            menuItem.itemId == IdResources.secondaryMenuItem ->
                navController.navigate(IdResources.secondaryFragment, null, defaultNavOpt)
            else -> openChatOrSupport()
        }
        drawerLayout.closeDrawers()
        return true
    }

    private fun setupToolbarCallbacks(appBarConfiguration: AppBarConfiguration) {
        // Each fragment layout carries its own toolbar, so it is bound once that fragment's view
        // exists. Passing true also covers nested child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(
                    fm: FragmentManager,
                    fragment: Fragment,
                    view: View,
                    savedInstanceState: Bundle?
                ) {
                    super.onFragmentViewCreated(fm, fragment, view, savedInstanceState)
                    // A fragment without a view of this id gets no toolbar binding, and only a
                    // warning is logged.
                    val toolbar: Toolbar? = view.findViewById(IdResources.toolbar)
                    if(toolbar != null) {
                        NavigationUI.setupWithNavController(
                            toolbar,
                            navController, appBarConfiguration
                        )
                    } else {
                        logger.warn("Fragment $fragment missing toolbar, potential implementation error")
                    }
                }
            }, true
        )
    }

    private fun collectNavigationEvents() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getNavigationEvents().collect { navEvent ->
                    val defaultNavOpt = SupportNavigationViewModel.navOptions()
                    // The drawer does not see this navigation, so its secondary item is checked
                    // here.
                    if(navEvent.id == IdResources.secondaryFragment) {
                        setCheckedNavItem(IdResources.secondaryMenuItem)
                    }
                    navController.navigate(navEvent.id, navEvent.args, defaultNavOpt)
                    // Clears the replay cache once the event is handled, so re-entering STARTED
                    // does not replay the same event and navigate to it again.
                    viewModel.getNavigationEvents().resetReplayCache()
                }
            }
        }
    }

    private fun collectCallState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Reduces each call state to whether a call is active and drops repeats, so the
                // banner changes only when that flag flips.
                callManager.callStateFlow.map { it is ActiveCall }.distinctUntilChanged().collect { showCallButton ->
                    if(showCallButton) {
                        containerView.visibility = View.VISIBLE
                        titleView.text = this@MainActivity.getString(StringIds.callButtonText)
                        containerView.setOnClickListener {
                            // Uses the application context for the intent, so the activity
                            // instance is not held in it.
                            app.startActivityWithLauncher(CallActivity.newResumeIntent(this@MainActivity.applicationContext))
                        }
                    } else {
                        containerView.visibility = View.GONE
                        // Clears the listener so a hidden banner keeps no click action.
                        containerView.setOnClickListener(null)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must exist before the lazy views and navController are first used below.
        setContentView(LayoutIds.activityMain)
        setupNavigation()
        collectCallState()
    }

    /**
     * Only the chat-show action that carries a room id opens a room; any other new intent is
     * ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val action = intent?.action
        val roomId = intent?.getStringExtra("net.quaritor.sabhalib.bundle.key.ROOM_ID")
        if(action == "net.quaritor.sabhalib.chat.CHAT_ROOM_SHOW_ACTION" && roomId != null) {
            openChatRoom(roomId)
        }
    }
}

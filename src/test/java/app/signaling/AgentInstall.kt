/*
 * Sets up, in Robolectric's package manager and application shadow, what Android would provide for
 * the agent's comm service, then builds the signaling controller on top of it the way the program
 * does. installAgent must run before the client first binds, since it fixes both packages'
 * signatures and the binder returned for the service intent. connectController then wires one comm
 * client, one network monitor and a fixed app-state holder into a SignalingController.
 */
package app.signaling

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.ConnectivityManager
import app.appstate.ChatStateHolder
import app.comm.AndroidCommClient
import app.comm.CommMessage
import app.comm.RawBufferHandler
import app.comm.ServiceMessageSender
import app.comm2.AuthStateHolder
import app.comm2.CommMuxMessage
import app.comm2.MessageChannelHandler
import app.network.NetworkStateMonitor
import app.util2.CrashReporter
import app.util2.DefaultDispatcherProvider
import app.util2.DispatcherProvider
import comm.CommBuffer
import java.util.function.Supplier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import net.quaritor.comm.AgentCommService
import net.quaritor.sabhalib.data.ApplicationState
import net.quaritor.sabhalib.data.chat.ChatRoomState
import net.quaritor.sabhalib.data.support.SupportRequestState
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** Installs the stand-in agent, signed like the app unless told otherwise, with its comm service and binder, the way Android would. */
fun installAgent(context: Application, agent: AgentCommService, signature: Signature = Signature("0a1b2c3d")) {
    val component = ComponentName("net.quaritor.comm", AgentCommService::class.java.name)
    val pm = shadowOf(context.packageManager)
    // The app's own signature is set here, so the default agent signature matches it and any other
    // value does not.
    pm.getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(Signature("0a1b2c3d"))
    pm.installPackage(PackageInfo().apply {
        packageName = component.packageName
        signatures = arrayOf(signature)
        applicationInfo = ApplicationInfo().apply { packageName = component.packageName }
    })
    // The service is registered and answers the start-service action, so a query for that action
    // finds it.
    pm.addServiceIfNotPresent(component)
    pm.addIntentFilterForService(component, IntentFilter("net.quaritor.comm.START_SERVICE"))
    // A bindService for an intent with this component gets the agent's own binder, so calls go
    // straight into the agent instance the test holds.
    shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
        Intent().setComponent(component), component, agent.onBind(null))
}

/**
 * The signaling controller over the installed agent, made as the program makes it: the comm client
 * bound to the agent, the network reported available, the app state the test gives.
 */
fun connectController(context: Application, appState: StateFlow<ApplicationState>,
    receiver: SignalingMessageReceiverImpl = SignalingMessageReceiverImpl(),
    dispatchers: DispatcherProvider = DefaultDispatcherProvider()): SignalingController {
    // The same auth holder goes to the client in its set and to the controller, so both see one
    // instance.
    val mux = AuthStateHolder()
    val channel = MessageChannelHandler()
    // Built with the same arguments as in AndroidCommClientTest, except that the auth holder is in
    // the set.
    val client = AndroidCommClient(context, byteArrayOf(251.toByte()), mapOf(251 to Supplier<CommMessage> { CommMuxMessage() }),
        mapOf(251 to channel), object : RawBufferHandler { override fun handleRawBuffer(buffer: CommBuffer?) = Unit },
        setOf(mux), ServiceMessageSender(), null, null, object : CrashReporter {})
    val network = NetworkStateMonitor(context)
    // The monitor is created first so that its callback is registered; each registered callback is
    // then told that one network is available.
    shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        .forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
    // The state is the flow the test owns, so changing it drives the controller; updates offered
    // through setSources are dropped.
    val holder = object : ChatStateHolder {
        override val state = appState
        override fun setSources(chatRoomStateUpdates: Flow<ChatRoomState>,
            supportRequestStateUpdates: Flow<SupportRequestState>, unreadCountUpdates: Flow<Boolean>) = Unit
    }
    return SignalingController(context, dispatchers, receiver, network, holder, channel, mux, client)
}

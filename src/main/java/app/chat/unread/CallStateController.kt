/*
 * Turns ring state changes into service commands, ringtone control and wake lock use for calls.
 * Construction starts a coroutine that collects ringStateFlow on the IO dispatcher and sends each
 * state to one handler; states the when does not match are ignored. The ignore receiver is
 * registered while a call rings and unregistered when the call is accepted, needs permission or
 * closes. Each notification change goes to the service class as an Intent with an action string,
 * and the ringtone plays only after that start succeeds.
 */
package app.chat.unread

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import call.state.RingStateProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mu.KLogging
import net.quaritor.sabhalib.SabhaContextService
import net.quaritor.sabhalib.data.call.RingStateAccepted
import net.quaritor.sabhalib.data.call.RingStateAcceptedPendingPermission
import net.quaritor.sabhalib.data.call.RingStateClosed
import net.quaritor.sabhalib.data.call.RingStateEstablished
import net.quaritor.sabhalib.data.call.RingStateRinging
import app.call.ui.RingtonePlayer
import app.util2.DispatcherProvider
import util.registerReceiverCompat
import app.appstate.WakeLocks

class CallStateController @Inject constructor(
    private val context: Context,
    private val ringStateProvider: RingStateProvider,
    private val ringtonePlayer: RingtonePlayer,
    private val wakeUpManager: WakeLocks,
    dispatchers: DispatcherProvider
) : CallStateHandler {

    /**
     * SupervisorJob keeps a failing child from cancelling the scope, so later launches still run.
     */
    private val scope = CoroutineScope(dispatchers.ioDispatcher() + SupervisorJob())
    /**
     * Built with its constructor rather than by the injector, so the provider is assigned by hand
     * before the receiver can be registered.
     */
    private val ignoreReceiver = CallIgnoreReceiver().also { it.ringStateProvider = ringStateProvider }

    companion object: KLogging()


    /**
     * Collection begins as soon as the controller is constructed; no separate start call is
     * needed.
     */
    init {
        observeRingState()
    }

    private fun observeRingState() {
        scope.launch {
            ringStateProvider.ringStateFlow()
                .collect { state ->
                    when (state) {
                        is RingStateRinging -> {
                            showIncomingCall(state)
                        }

                        is RingStateAccepted -> {
                            showAcceptedCall(state)
                        }

                        is RingStateEstablished -> {
                            onEstablishedCall(state)
                        }

                        is RingStateClosed -> {
                            onClosedState()
                        }

                        is RingStateAcceptedPendingPermission -> {
                            showPermissionNotification()
                        }
                    }
                }
        }
    }

    private fun registerIgnoreReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction("net.quaritor.xsight.notifications.call_notification_ignore_action")
        }
        context.registerReceiverCompat(ignoreReceiver, intentFilter)
    }

    private fun unregisterIgnoreReceiver() {
        try {
            context.unregisterReceiver(ignoreReceiver)
        } catch (e: IllegalArgumentException) {
           // The receiver may not be registered; nothing to undo then.
        }
    }

    private fun onEstablishedCall(established: RingStateEstablished) {
        // Unlike the accepted case, this passes the real established time so the notification can
        // show a running duration.
        showOngoingCallNotification(established.flags, established.establishedTime)
    }

    private fun onClosedState() {
        // Order: drop the ignore receiver, silence the ringtone, then ask the service to cancel
        // the call notification.
        unregisterIgnoreReceiver()
        ringtonePlayer.stop()
        stopCallService()
    }

    private fun showAcceptedCall(accepted: RingStateAccepted) {
       unregisterIgnoreReceiver()
       // 0L stands for no established time yet; createOngoingNotification starts a chronometer
       // only for a positive time.
       showOngoingCallNotification(accepted.flags, 0L)
    }

    private fun showPermissionNotification() {
        unregisterIgnoreReceiver()
        val intent = Intent(context, SabhaContextService::class.java).apply {
            action = "action_show_permission_notification"
        }
        startServiceSafely(intent)
        ringtonePlayer.stop()
    }

    private fun showOngoingCallNotification(flags: Int, establishedTime: Long) {
        val intent = Intent(context, SabhaContextService::class.java).apply {
            action = "action_show_ongoing_call_notification"
            putExtra("net.quaritor.xsight.controller.extra_call_established_time", establishedTime)
            putExtra("net.quaritor.xsight.controller.extra_foreground_service_flags", flags)
        }
        // The ringtone is stopped even if the service start below fails.
        ringtonePlayer.stop()
        startServiceSafely(intent)
    }

    private fun showIncomingCall(ringing: RingStateRinging) {
        wakeUpManager.acquireCallLock()
        // Registered before the notification goes out, so an ignore broadcast from it finds a
        // receiver.
        registerIgnoreReceiver()
        val intent = Intent(context, SabhaContextService::class.java).apply {
            action = "action_show_incoming_call_notification"
            putExtra("net.quaritor.sabhalib.bundle.key.CALL_ID", ringing.callId)
            putExtra("net.quaritor.xsight.controller.RingActivity.extra_silent_invite", ringing.silentInvite)
            // Sent as the enum ordinal, so the reading side must map it back using the same
            // constant order.
            putExtra("net.quaritor.sabhalib.bundle.key.CALL_MODE", ringing.callMode.ordinal)
            putExtra("net.quaritor.sabhalib.bundle.key.IS_VIDEO_ALLOWED", ringing.allowVideo)
        }
        // The ringtone starts only if the service start did not throw.
        if(startServiceSafely(intent)) {
            ringtonePlayer.play()
        }
    }

    /**
     * Returns false instead of throwing and logs the error. API 26 and newer use
     * startForegroundService; lower levels use startService.
     */
    private fun startServiceSafely(intent: Intent): Boolean {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent) // Use startForegroundService from API 26
            } else {
                context.startService(intent) // Use startService below API 26
            }
            return true
        } catch (e: Exception) {
            logger.error("Error starting service $e")
            return false
        }
    }

    /**
     * Sent with startService rather than startForegroundService; any failure is only logged.
     */
    private fun stopCallService() {
        try {
            val intent = Intent(context, SabhaContextService::class.java).apply {
                action = "action_cancel_call_notification"
            }
            context.startService(intent)
        } catch (e: Exception) {
            logger.error { "Error stopping service $e" }
        }
    }
}

/*
 * Runs an Android service that gives each bound client a library-context binder, from which the
 * client fetches a call binder or a chat binder by interface name. The same service also posts
 * call-related foreground notifications in response to start intents. Call observers are wrapped
 * in proxies, registered with callManager and fed by two lifecycleScope coroutines reading
 * sabhaContext flows; chat observers are wrapped and registered with chatManager. Proxies and
 * coroutine jobs are keyed by the observer's IBinder, so explicit unregistration and the
 * onDeadObject callbacks remove the same entries. Incoming calls either start at once or show a
 * full-screen ringing notification, and every foreground notification here uses id 2, so each one
 * replaces the last.
 */
package net.quaritor.sabhalib

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withCreated

import app.appstate.ChatStateHolder
import app.appstate.SupportSessionStore
import app.appstate.WakeLocks
import app.chat.unread.AckHandler
import app.chat.unread.CallStateHandler
import app.chat.unread.ChatNotificationListener
import app.chat.unread.ForegroundNotificationManager
import app.comm2.CommMux
import app.config.ChatListener
import app.util2.DispatcherProvider
import app.util2.PermissionChecker
import app.util2.throttleEmits

import net.quaritor.sabhalib.signaling.protocol.CallMode

import chat.ChatServiceApi

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import mu.KLogging

import net.quaritor.sabhalib.aidl.ISabhaAppCallback
import net.quaritor.sabhalib.aidl.ISabhaCallService
import net.quaritor.sabhalib.aidl.ISabhaCallServiceObserver
import net.quaritor.sabhalib.aidl.ISabhaLibraryContext
import net.quaritor.sabhalib.aidl.SabhaChatConfiguration
import net.quaritor.sabhalib.aidl.SabhaTokenInfo
import net.quaritor.sabhalib.aidl.ServiceState
import net.quaritor.sabhalib.aidl.SupportItem
import net.quaritor.sabhalib.aidl.TrustedCA
import net.quaritor.sabhalib.aidl.chat.ISabhaChatMessageSendCallback
import net.quaritor.sabhalib.aidl.chat.ISabhaChatMessagesHistoryCallback
import net.quaritor.sabhalib.aidl.chat.ISabhaChatService
import net.quaritor.sabhalib.aidl.chat.ISabhaChatServiceObserver
import net.quaritor.sabhalib.aidlproxy.CallFlowsProvider
import net.quaritor.sabhalib.aidlproxy.CallFlowsProviderImpl
import net.quaritor.sabhalib.aidlproxy.SabhaCallServiceObserverProxy
import net.quaritor.sabhalib.aidlproxy.SabhaChatServiceObserverProxy
import net.quaritor.sabhalib.aidlproxy.ServiceObserverProxyOwner
import net.quaritor.sabhalib.chat.data.GroupType
import net.quaritor.sabhalib.chat.data.TypingNotification
import net.quaritor.sabhalib.data.MediaSetup
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.GroupTypeBody
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.view.call.CallActivity
import net.quaritor.sabhalib.view.call.RingActivity
import net.quaritor.sabhalib.view.chat.ChatAdapter

/**
 * Implementing ServiceObserverProxyOwner lets the observer proxies and the call-flows provider
 * report a dead client process back through the onDeadObject overloads below.
 */
class SabhaContextService : SabhaBaseService(), ServiceObserverProxyOwner {

    companion object : KLogging()

    /**
     * This class assigns none of these lateinit collaborators itself. Each must be set before
     * onCreate runs, because onCreate and the binder methods read them, and reading an unset one
     * throws UninitializedPropertyAccessException.
     */
    lateinit var chatNotificationManager: ChatNotificationListener
    lateinit var callNotificationManager: CallStateHandler
    lateinit var foregroundNotificationManager: ForegroundNotificationManager
    lateinit var callManager: CallManager2
    lateinit var chatManager: ChatServiceApi
    lateinit var supportManager: SupportManager
    private lateinit var callFlowsProvider: CallFlowsProvider
    lateinit var configSetter: ChatListener
    lateinit var sabhaContext: CallStateFlows
    lateinit var applicationController: ChatStateHolder
    private lateinit var notificationService: NotificationManager
    lateinit var wakeUpManager: WakeLocks
    lateinit var dispatchers: DispatcherProvider
    lateinit var chatAckHandler: AckHandler
    lateinit var sabhaConnectionHandler: CommMux
    lateinit var chatAdapter: ChatAdapter
    lateinit var appContext : Context
    lateinit var storageManager : SupportSessionStore

    /**
     * The cast runs once, on first use, and needs appContext to be set by then. If appContext is
     * not a BaseApplication, that first access throws ClassCastException.
     */
    private val app by lazy {
        appContext as BaseApplication
    }
    /**
     * Holds the last launched chat-room opening so that a newer request can cancel it. At most one
     * room-opening coroutine is waiting at a time.
     */
    private var chatActivityStartJob: Job? = null
    /**
     * Keys are the client's observer binders, which keep the same identity across calls. An
     * unregister call with a fresh stub for the same remote object therefore finds the entry
     * stored at registration.
     */
    private val callObserverMap = HashMap<IBinder, SessionMarker>()
    /**
     * Each observer binder owns the coroutine jobs feeding it; currently two are added per
     * registerCallObserver call.
     */
    private val callJobsMap = HashMap<IBinder, MutableList<Job>>()
    private val chatObserverMap = HashMap<IBinder, SabhaChatServiceObserverProxy>()

    /**
     * FLAG_CANCEL_CURRENT cancels an earlier PendingIntent that matches the same intent and
     * request code. Actions left on an older notification stop working once a new one is built.
     */
    private val pendingIntentFlags: Int = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT

    /**
     * The three binders are created once per service instance, so every client that binds or calls
     * getService receives the same objects.
     */
    private val callBinder = CallBinder()
    private val chatBinder = ChatBinder()
    private val libraryContextBinder = LibraryContextBinder()

    /**
     * Every bind switches screen sharing on in sabhaContext. The client only ever receives the
     * library-context binder and must call getService to reach the call or chat interface.
     */
    override fun onBind(intent: Intent): IBinder? {
        logger.debug { "onBind" }
        super.onBind(intent)
        sabhaContext.setScreenShare(true)
        return libraryContextBinder
    }

    /**
     * onUnbind runs once all clients have unbound. It turns screen sharing off and asks the
     * service to stop, although a started foreground state keeps it alive until stopForeground as
     * well.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        logger.debug { "onUnbind" }
        sabhaContext.setScreenShare(false)
        stopSelf()
        return super.onUnbind(intent)
    }

    /**
     * Dispatches on the intent action. Every branch returns START_NOT_STICKY, so the system does
     * not recreate the service with a null intent after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // A null intent or an unrecognised action falls through to the else branch, which drops
        // foreground state and removes its notification.
        when(intent?.action){
            "action_show_incoming_call_notification" -> {
                showIncomingCallNotification(intent!!)
                return START_NOT_STICKY
            }
            "action_cancel_call_notification" -> {
                cancelCallNotificationAndStopForeground()
                return START_NOT_STICKY
            }
            "action_show_permission_notification" -> {
                launchPermissionActivityNotification()
                return START_NOT_STICKY
            }
            "action_show_ongoing_call_notification" -> {
                showOngoingCallNotification(intent!!)
                return START_NOT_STICKY
            }
            else -> {
                cancelCallNotificationAndStopForeground()
                return START_NOT_STICKY
            }
        }
    }

    /**
     * super.onCreate() runs first, and only then are the lateinit fields read, to build the
     * call-flows provider and wire chat, support and audio state into applicationController.
     */
    override fun onCreate() {
        super.onCreate()
        // The provider receives this service as its owner, so a dead client triggers
        // onDeadObject(CallFlowsProvider), which cleans it up.
        callFlowsProvider = CallFlowsProviderImpl(callManager, this, dispatchers)
        applicationController.setSources(
            chatManager.connectionState(),
            supportManager.getSupportStateFlow(),
            sabhaContext.audioFlow
        )
        notificationService =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O, so older devices skip channel creation
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

    /**
     * Recreating this channel on every onCreate is harmless, because the system keeps an existing
     * channel's user-visible settings and only refreshes its name.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            "net.quaritor.sabhalib.SabhaContextService.Channel_ID",
            "Live Support Status",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationService.createNotificationChannel(channel)
    }

    /**
     * Runs when a call observer's process dies. It drops the proxy, cancels that observer's
     * flow-collecting jobs and unregisters the proxy, mirroring unregisterCallObserver.
     */
    override fun onDeadObject(observer: SabhaCallServiceObserverProxy) {
        logger.debug { "onDeadObject $observer" }
        callObserverMap.remove(observer.iServiceObserver.asBinder())
        callJobsMap.remove(observer.iServiceObserver.asBinder())?.forEach {
            it.cancel()
        }
        callManager.unregisterObserver(observer)
    }

    /**
     * Chat observers have no jobs of their own, so removing the map entry and unregistering from
     * chatManager is the whole cleanup.
     */
    override fun onDeadObject(observer: SabhaChatServiceObserverProxy) {
        logger.debug { "onDeadObject $observer" }
        chatObserverMap.remove(observer.iServiceObserver.asBinder())
        chatManager.unregisterObserver(observer)
    }

    /**
     * A single provider is shared by all clients, so one client's death cleans up the shared
     * instance rather than a per-client copy.
     */
    override fun onDeadObject(observer: CallFlowsProvider) {
        logger.debug { "onDeadObject $observer" }
        callFlowsProvider.doCleanup()
    }

    /**
     * Cleans up the call-flows provider and turns screen sharing off before the base class tears
     * down. Coroutines in lifecycleScope end with the service lifecycle.
     */
    override fun onDestroy() {
        logger.debug { "onDestroy" }
        callFlowsProvider.doCleanup()
        sabhaContext.setScreenShare(false)
        super.onDestroy()
    }

    private inner class CallBinder : ISabhaCallService.Stub() {
        override fun startSessionWithServer() {
            TODO()
        }

        override fun registerCallback(clbk: ISabhaAppCallback) {
        }

        override fun unregisterCallback() {
        }

        /**
         * Registers the proxy with callManager and launches two collectors whose jobs are filed
         * under the observer's binder. A second registration of the same binder overwrites the map
         * entry and appends two more jobs to its list.
         */
        override fun registerCallObserver(observer: ISabhaCallServiceObserver) {
            val proxy = SabhaCallServiceObserverProxy(observer, this@SabhaContextService)
            callObserverMap[observer.asBinder()] = proxy
            callManager.registerObserver(proxy)
            // State changes reach the client only when some sub-state changes kind, per
            // statesMatch, and the 1000 ms throttle limits how often they are forwarded.
            val videoStateSession = lifecycleScope.launch {
                sabhaContext.getVideoFlow()
                    .distinctUntilChanged { previous, current ->
                        statesMatch(
                            previous,
                            current
                        )
                    }
                    .throttleEmits(1000L)
                    .collect {
                        proxy.onServiceState(it)
                    }
            }
            addCallObserverJob(observer, videoStateSession)
            // Every emission of the participants flow, whatever its value, is forwarded as
            // onConnectToServerRequested.
            val participantsSession = lifecycleScope.launch {
                sabhaContext.getParticipantsFlow().collect {
                    proxy.onConnectToServerRequested()
                }
            }
            addCallObserverJob(observer, participantsSession)
        }

        /**
         * Each removal is independent, so an observer that was never registered, or was already
         * removed, is ignored without error.
         */
        override fun unregisterCallObserver(observer: ISabhaCallServiceObserver) {
            callObserverMap.remove(observer.asBinder())?.let {
                callManager.unregisterObserver(it)
            }
            callJobsMap.remove(observer.asBinder())?.forEach {
                it.cancel()
            }
        }

        override fun onSupportQueueList(payload: MutableList<SupportItem>) {
            configSetter.onSupportQueueList(payload)
        }

        override fun onUserLogin(serverUrl: String, authResponseJsonStr: String) {
            TODO()
        }

        override fun isInTheRoom(remoteUserID: String): Boolean {
            TODO()
        }

        /**
         * Reports the current size of callManager.calls at the moment of the call.
         */
        override fun getNumberOfCalls(): Int {
            return callManager.calls.size
        }

        override fun isRingingRemote(): Boolean {
            TODO()
        }

        override fun onUserLogout() {
            TODO()
        }

        override fun ringUser(remoteUserId: String, withVideo: Boolean) {
            TODO()
        }

        override fun startSupportCall(autoAnswer: Boolean) {
            sabhaConnectionHandler.setEnabled(autoAnswer)
        }

        override fun joinMeetingRoom(roomId: String, withVideo: Boolean) {
            TODO()
        }

        override fun onTrustedCACerts(certList: MutableList<TrustedCA>) {
        }

        override fun onSabhaChatConfig(chatConfig: SabhaChatConfiguration) {
            configSetter.onConfigChanged(chatConfig)
        }

        /**
         * A null message is ignored; only a non-null one is passed to configSetter.onError.
         */
        override fun onDeviceName(errorMsg: String?) {
            errorMsg?.let {
                configSetter.onError(it)
            }
        }

        override fun onSahbaToken(token: SabhaTokenInfo) {
        }

        override fun disconnectSignalingServer(): Boolean {
            // Tells whether there was a connection to close.
            val connected = isSignalingConnected()
            callManager.signalingClient.closeConnection()
            return connected
        }

        override fun inviteUserToExistingCall(remoteUserId: String, withVideo: Boolean) {
            TODO()
        }

        override fun showCurrentCallWithResult(): Boolean {
            return callManager.showCurrentCallWithResult()
        }

        override fun wakeUpConnection() {
            chatManager.disconnect()
        }

        /**
         * Reads the current snapshot of the signaling state flow; only an IConnectedTransport
         * value counts as connected.
         */
        override fun isSignalingConnected(): Boolean {
            return callManager.signalingClient.connectionState().value is IConnectedTransport
        }

        /**
         * Every caller receives the same shared provider instance created in onCreate.
         */
        override fun getCallFlowsProvider(): CallFlowsProvider {
            return callFlowsProvider
        }
    }
    
    /**
     * Wraps each chat observer in a proxy owned by this service, so a dead client is reported
     * through onDeadObject(SabhaChatServiceObserverProxy).
     */
    private inner class ChatBinder : ISabhaChatService.Stub() {
        /**
         * Registering the same binder twice replaces its map entry with the newer proxy.
         */
        override fun registerChatObserver(observer: ISabhaChatServiceObserver) {
            val proxy = SabhaChatServiceObserverProxy(observer, this@SabhaContextService)
            chatObserverMap[observer.asBinder()] = proxy
            chatManager.registerObserver(proxy)
        }

        override fun unregisterChatObserver(observer: ISabhaChatServiceObserver) {
            chatObserverMap.remove(observer.asBinder())?.also {
                chatManager.unregisterObserver(it)
            }
        }

        /**
         * Opening is deferred to requestChatActivity, which cancels any room-opening request still
         * waiting.
         */
        override fun showChatRoomUI(roomId: String) {
            requestChatActivity(roomId)
        }

        override fun sendMessage(
            roomId: String,
            src: String,
            groupType: GroupType,
            content: String,
            fileSize: Long,
            callback: ISabhaChatMessageSendCallback
        ) {
            // The message is stamped with the device's wall-clock time at the moment of this call.
            chatManager.sendMessage(roomId, src, content, System.currentTimeMillis())
        }

        override fun getMessagesHistory(
            targetId: String,
            groupType: GroupType,
            oldest: String?,
            limit: Int,
            before: Boolean,
            callback: ISabhaChatMessagesHistoryCallback
        ) {
            // The history of the room the chat is in; its unread messages are acknowledged and
            // published to the chat.
            val room = chatManager.connectionState().value as? ActiveChatRoom ?: return
            // A request for any room other than the one currently active in the connection state
            // is dropped here.
            if (room.roomId != targetId) return
            // joinRoom runs in a coroutine on lifecycleScope, so this binder call returns before
            // the history is loaded.
            lifecycleScope.launch { chatManager.joinRoom(room, oldest, limit, before) }
        }

        override fun acknowledgeMessageRead(messageId: String) {
            // The chat manager sends the READ mark for the given message ids.
            chatManager.setBlockedUsers(setOf(messageId))
        }

        /**
         * The typing body is built by matching enum constant names, so GroupTypeBody.valueOf
         * throws IllegalArgumentException if notification.type has no constant of the same name.
         */
        override fun notifyTyping(notification: TypingNotification) {
            chatManager.sendTyping(
                TypingNotificationBody(GroupTypeBody.valueOf(notification.type.name), notification.roomId, notification.src)
            )
        }
    }

    private inner class LibraryContextBinder : ISabhaLibraryContext.Stub() {
        override fun getInterfaceDescriptor(): String {
            return "26.1.1-3"
        }

        /**
         * Clients pass the fully qualified AIDL interface name. Any other name throws
         * IllegalArgumentException back across the binder.
         */
        override fun getService(name: String): IBinder {
            return when (name) {
                "net.quaritor.sabhalib.aidl.ISabhaCallService" -> callBinder
                "net.quaritor.sabhalib.aidl.chat.ISabhaChatService" -> chatBinder
                else -> {
                    throw IllegalArgumentException("Not supported service name:$name")
                }
            }
        }

        override fun registerClientDeathWatcherBinder(
            clientDeathWatcherBinder: IBinder,
            packageName: String
        ) {
        }

    }

    /**
     * The job list is created on first use. Later jobs for the same binder are appended, whatever
     * the parameter's name says, so the list grows with each registration.
     */
    private fun addCallObserverJob(
        observer: ISabhaCallServiceObserver,
        videoStateSession: Job
    ){
        callJobsMap.putIfAbsent(observer.asBinder(), mutableListOf())
        callJobsMap[observer.asBinder()]?.add(videoStateSession)
    }

    /**
     * Cancelling the previous job means quick repeated requests open only the last room asked for.
     */
    private fun requestChatActivity(selectedChatRoomId: String) {
        chatActivityStartJob?.cancel()
        chatActivityStartJob = lifecycleScope.launch {
            // withCreated suspends until the service lifecycle is at least CREATED, then runs the
            // block.
            lifecycle.withCreated {
                app.openChatRoom(selectedChatRoomId)
            }
        }
    }

    /**
     * Example: a count of 3 yields the channel id ending in call_notification_channel_3. Bumping
     * the count is how a fresh channel id is produced.
     */
    private fun getChannelId(channelCount: Int) =
        "net.quaritor.sabhalib.SabhaContextService.call_notification_channel_$channelCount"

    /**
     * Reads the call id, the video-allowed flag, the silent-invite flag and the call-mode ordinal
     * from the intent. The call mode defaults to AUDIO_CALL_MODE when absent.
     */
    private fun showIncomingCallNotification(intent: Intent) {
        val callMode = intent.getStringExtra("net.quaritor.sabhalib.bundle.key.CALL_ID")
        val supportMode = intent.getBooleanExtra("net.quaritor.sabhalib.bundle.key.IS_VIDEO_ALLOWED", false)
        val listeningMode = intent.getBooleanExtra("net.quaritor.xsight.controller.RingActivity.extra_silent_invite", false)
        val modeExtraName = intent.getIntExtra("net.quaritor.sabhalib.bundle.key.CALL_MODE", CallMode.AUDIO_CALL_MODE.ordinal)

        // Without a call id, nothing is shown and no foreground state is started.
        if (callMode == null) {
            logger.warn { "callId shouldn't be null!" }
            return
        }

        val ringIntent = RingActivity
            .createIntent(app, supportMode)

        val incomingCallTitle = getString(StringIds.INCOMING_CALL)
        val contentIntent = PendingIntent.getActivity(
            this,
            0,
            ringIntent,
            pendingIntentFlags
        )
        var notificationChannelId : String? = null

        // The builder is made without a channel. From O onward, the block below attaches one that
        // rings loudly without vibrating.
        val contentTitle = NotificationCompat.Builder(this)
            .setContentTitle(incomingCallTitle)
            .setSmallIcon(DimenResources.incomingCallIcon)
            .setContentIntent(contentIntent)
            .also {builder->
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel counter is kept in storageManager.unreadCount, so it survives
                    // across calls of this method.
                    var notificationId = storageManager.unreadCount
                    val channel = notificationService.getNotificationChannel(getChannelId(notificationId))
                    var needNewChannel = true
                    // Channel importance and vibration cannot be changed by the app after
                    // creation, so an unsuitable channel is deleted and replaced under a new id.
                    // Example: stored 3, channel _3 has IMPORTANCE_DEFAULT, so _3 is deleted, 4 is
                    // stored and _4 is created with IMPORTANCE_HIGH. If no channel exists yet, the
                    // current id is created without being bumped.
                    if(channel != null) {
                        // An existing channel is replaced unless it is high priority and silent
                        needNewChannel = channel.importance < NotificationManager.IMPORTANCE_HIGH
                                || channel.vibrationPattern != null
                                || channel.shouldVibrate()
                        if (needNewChannel) {
                            notificationService.deleteNotificationChannel(getChannelId(notificationId))
                            storageManager.unreadCount = ++notificationId
                        }
                    }
                    val getChannelId = getChannelId(notificationId)
                    if (needNewChannel) {
                        val channelTitle = getString(StringIds.CALL_CHANNEL_NAME)
                        val ch = NotificationChannel(
                            getChannelId,
                            channelTitle,
                            NotificationManager.IMPORTANCE_HIGH
                        )
                        ch.enableVibration(false)
                        ch.enableLights(false)
                        ch.setBypassDnd(true)
                        // The return is non-local because also is inline. A failed channel
                        // creation exits showIncomingCallNotification entirely, and no
                        // notification or call start follows.
                        try {
                            notificationService.createNotificationChannel(ch)
                        } catch (e: Exception) {
                            logger.warn { "Cannot create call notification channel $e" }
                            return
                        }
                    }
                    notificationChannelId = getChannelId
                    builder.setChannelId(getChannelId)
                }
            }

        // setPackage limits the ignore broadcast to this package, and the call id travels with it.
        val ignoreIntent: Intent = Intent("net.quaritor.xsight.notifications.call_notification_ignore_action")
            .setPackage("net.quaritor.sabhalib")
            .putExtra("net.quaritor.sabhalib.bundle.key.CALL_ID", callMode)

        val ignorePendingIntent :PendingIntent = PendingIntent.getBroadcast(
            this,
            0,
            ignoreIntent,
            pendingIntentFlags
        )
        // Video starts disabled for the notification's answer action; only the allowed flag comes
        // from the intent.
        val answerPendingIntent = createAnswerRingIntent(
            MediaSetup(
                isVideoEnabled = false,
                isVideoAllowed = supportMode
            ),
            callMode
        )


        // The empty vibration pattern and the CATEGORY_CALL full-screen intent let the ringing
        // screen appear over the lock screen without vibrating.
        val notification : Notification = contentTitle
            .setShowWhen(false)
            .setVibrate(LongArray(0))
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setFullScreenIntent(
                PendingIntent.getActivity(
                    this,
                    0,
                    ringIntent,
                    PendingIntent.FLAG_IMMUTABLE
                ), true
            )
            .addAction(
                NotificationCompat.Action.Builder(
                    null,
                    getActionText(StringIds.IGNORE_ACTION, android.R.color.holo_red_dark),
                    ignorePendingIntent
                ).build()
            )
            .addAction(
                NotificationCompat.Action.Builder(
                    null,
                    getActionText(StringIds.ANSWER_ACTION, android.R.color.holo_green_dark),
                    answerPendingIntent
                ).build()
            )
            .also {
                // From S onward, FOREGROUND_SERVICE_IMMEDIATE shows the notification at once
                // instead of letting the system delay it.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    it.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                }
            }
            .build()
        // A silent invite skips the ringing notification and starts the call. Video is enabled
        // only when the mode extra equals VIDEO_CALL_MODE's ordinal, for example with the default
        // AUDIO ordinal, video stays off.
        if (listeningMode) {
            startCallImmediately(callMode, MediaSetup(modeExtraName == CallMode.VIDEO_CALL_MODE.ordinal, supportMode), notificationChannelId)
        } else {
            startForegroundCompat(
                2,
                notification
            )
        }
    }

    /**
     * The text color is applied only from N_MR1 onward; older versions get the plain string.
     */
    private fun getActionText(stringResourceId: Int, colorResourceId: Int): Spannable {
        val s = SpannableString(appContext.getText(stringResourceId))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            s.setSpan(ForegroundColorSpan(appContext.getColor(colorResourceId)), 0, s.length, 0)
        }
        return s
    }

    /**
     * Shares foreground id 2, so it replaces any call notification already shown.
     */
    private fun launchPermissionActivityNotification() {
        val notification = foregroundNotificationManager.permissionNotification()
        startForegroundCompat(
            2,
            notification
        )
    }

    /**
     * The service type and the established time default to 0 when the extras are missing.
     */
    private fun showOngoingCallNotification(intent: Intent) {
        val foregroundServiceType = intent.getIntExtra("net.quaritor.xsight.controller.extra_foreground_service_flags", 0)
        val establishedTime = intent.getLongExtra("net.quaritor.xsight.controller.extra_call_established_time", 0)
        startForegroundCompat(
            2,
            foregroundNotificationManager.ongoingCallNotification(establishedTime),
            foregroundServiceType
        )
    }

    /**
     * The typed startForeground overload is used from R onward. Earlier versions ignore
     * foregroundServiceType.
     */
    private fun startForegroundCompat(
        id: Int,
        notification: Notification,
        foregroundServiceType : Int = 0
    ){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val type = computeForegroundServiceType(foregroundServiceType)
            startForeground(id, notification, type)
        } else {
            startForeground(id, notification)
        }
    }

    /**
     * From API 34, the remote-messaging type is always ORed in. Example: 0 becomes
     * FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING alone, while a microphone type keeps both bits.
     */
    private fun computeForegroundServiceType(initialServiceType: Int): Int {
        val serviceType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            initialServiceType or ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING
        } else {
            initialServiceType
        }
        return serviceType
    }

    /**
     * STOP_FOREGROUND_REMOVE also removes the notification posted under id 2.
     */
    private fun cancelCallNotificationAndStopForeground() {
        val stopForegroundNotificationFlags =  STOP_FOREGROUND_REMOVE
        stopForeground(stopForegroundNotificationFlags)
    }

    /**
     * With microphone permission, the answer opens CallActivity directly. Otherwise it opens
     * RingActivity, carrying the video-enabled flag and the ring-accepted extra.
     */
    private fun createAnswerRingIntent(mediaState: MediaSetup, accountId: String): PendingIntent {
        val transferActivity = when {
            PermissionChecker.hasMicrophonePermission(this) -> {
                CallActivity.newIntent(this, accountId, mediaState)
            }
            else -> {
                val activityIntent = RingActivity
                    .createIntent(app, mediaState.isVideoAllowed)

                activityIntent.putExtra("net.quaritor.sabhalib.bundle.key.IS_VIDEO_ENABLED", mediaState.isVideoEnabled)
                activityIntent.putExtra("net.quaritor.xsight.controller.RingActivity.extra_ring_accepted", true)
                activityIntent
            }
        }

        // Distinct request codes keep the video and audio answer intents apart
        val requestCode = when {
            // For example, two answer intents built with video enabled both use code 1, so because
            // of FLAG_CANCEL_CURRENT the second cancels the first.
            mediaState.isVideoEnabled -> 1
            else -> 2
        }

        return PendingIntent.getActivity(
            this,
            requestCode,
            transferActivity,
            pendingIntentFlags
        )
    }

    /**
     * The call wake lock is taken before anything else, so the device stays awake while the answer
     * intent is delivered.
     */
    private fun startCallImmediately(callMode: String, mediaSetup: MediaSetup, notificationChannelId : String?) {
        wakeUpManager.acquireCallLock()
        val callIntent = createAnswerRingIntent(mediaSetup, callMode)

        when {
            // With the app already in the foreground, the answer intent is sent directly.
            // Otherwise it is wrapped in a foreground notification on the channel chosen earlier,
            // which is null below O.
            app.isForegroundStarted() -> callIntent.send()
            else -> {
                val notification = foregroundNotificationManager
                    .incomingCallNotification(callIntent, notificationChannelId)
                startForegroundCompat(2, notification)
            }
        }
    }

    // Two states match when each of their sub-states is of the same kind
    private fun statesMatch(first: ServiceState, second: ServiceState) =
        (first.networkState::class == second.networkState::class &&
                first.authState::class == second.authState::class &&
                first.webSocketState::class == second.webSocketState::class &&
                first.trustedState::class == second.trustedState::class)
}

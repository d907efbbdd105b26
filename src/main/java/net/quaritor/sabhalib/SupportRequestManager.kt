/*
 * Drives one support request through a state machine held in a single MutableStateFlow, which
 * every public call and every observer reads and writes from one coroutine scope. The init block
 * launches one coroutine per observer. Together they restore and persist the state, send submitted
 * requests, refetch the request when the connection comes up, apply server change events and react
 * to chat room states. Public calls only move between the early states or start a cancel, while
 * server answers pass through applyState, which drops or rewrites some transitions. The state flow
 * and the support queue configuration flow are also handed to sabhaContext.bindFlows.
 */
package net.quaritor.sabhalib

import mu.KLogging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import app.appstate.SupportSessionStore
import app.config.ChatRepository
import app.signaling.SessionEvents
import app.signaling.RtcSignalingClient
import app.signaling.responseOrNull
import app.util2.DispatcherProvider
import app.util2.Trigger
import chat.ChatServiceApi
import net.quaritor.sabhalib.signaling.protocol.SupportType
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.ClosedChatRoom
import net.quaritor.sabhalib.data.chat.OngoingRoom
import net.quaritor.sabhalib.data.chat.RecoveringChatRoom
import net.quaritor.sabhalib.data.chat.RoomType
import net.quaritor.sabhalib.data.protocol.messages.support.SupportChangedEvent
import net.quaritor.sabhalib.data.protocol.messages.support.SupportGetResponse
import net.quaritor.sabhalib.data.protocol.messages.support.SupportSubmitResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.support.ActiveSupport
import net.quaritor.sabhalib.data.support.InactiveSupport
import net.quaritor.sabhalib.data.support.SupportQueue
import net.quaritor.sabhalib.data.support.SupportQueueSelected
import net.quaritor.sabhalib.data.support.SupportRequestCanceling
import net.quaritor.sabhalib.data.support.SupportRequestClosing
import net.quaritor.sabhalib.data.support.SupportRequestFailed
import net.quaritor.sabhalib.data.support.SupportRequestInProgress
import net.quaritor.sabhalib.data.support.SupportRequestInactive
import net.quaritor.sabhalib.data.support.SupportRequestNew
import net.quaritor.sabhalib.data.support.SupportRequestRecovering
import net.quaritor.sabhalib.data.support.SupportRequestState
import net.quaritor.sabhalib.data.support.SupportRequestSubmitting
import net.quaritor.sabhalib.data.support.queueIdOf
import net.quaritor.sabhalib.data.support.toSupportState

/**
 * Manages the state of a single support request.
 */
class SupportRequestManager(
    private val signalingClient: RtcSignalingClient,
    private val messageReceiver: SessionEvents,
    dispatchers: DispatcherProvider,
    private val chatManager: ChatServiceApi,
    private val storage: SupportSessionStore,
    private val configProvider: ChatRepository,
    sabhaContext: CallStateFlows,
) : SupportManager {

    /**
     * With a SupervisorJob, a failure in one launched observer does not cancel the other
     * coroutines in this scope.
     */
    private val scope = CoroutineScope(dispatchers.limitedParallelDispatcher("SupportScope") + SupervisorJob())

    /**
     * Starts inactive. startStateLogging replaces this with the stored state once it runs.
     */
    private val mutableState = MutableStateFlow<SupportRequestState>(SupportRequestInactive)

    //region Public APIs
    /**
     * Exposes the current support request state.
     */
    private val supportStateFlow = mutableState.asStateFlow()

    override fun getSupportStateFlow() = supportStateFlow

    /**
     * Each call launches a coroutine in scope and returns at once, so this order is launch order,
     * not completion order.
     */
    init {
        startStateLogging()
        observeClosedRoom()
        observeSubmitting()
        observeRequestOnConnect()
        observeSupportChanges()
        observeRecoveringRoom()
        observeQueueSelection()
        sabhaContext.bindFlows(supportStateFlow, configProvider.observeSupportQueue())
    }

    /**
     * Follows the configuration value for the queue of the current support request.
     */
    override fun getSupportFlow(): Flow<Int?> =
        supportStateFlow.transformLatest { state ->
            emitAll(configProvider.observeRoom(state.queueIdOf))
        }

    /**
     * Cancels the active support request, or clears a selected queue.
     */
    override fun startSupport() {
        // Reads the state once. Active requests go through doCancel, a selected queue goes back to
        // inactive, and any other state is only logged and left unchanged.
        scope.launch {
            val supportState = supportStateFlow.value
            if (supportState is ActiveSupport) {
                doCancel(supportState)
            } else if (supportState is SupportQueueSelected) {
                mutableState.value = SupportRequestInactive
            } else {
                logger.info("Cannot cancel support request state ${supportState.name}")
            }
        }
    }

    override fun submitQueue(queue: SupportQueue) {
        // Because update is atomic, only an InactiveSupport state moves to SupportQueueSelected.
        // Calling this while submitting, for example, leaves the state as it is.
        scope.launch {
            mutableState.update { current ->
                if (current is InactiveSupport) {
                    SupportQueueSelected(queue.id)
                } else {
                    current
                }
            }
        }
    }

    /**
     * Submits a support request of the given type for the selected queue.
     */
    override fun setSupportListener(type: SupportType) {
        scope.launch {
            // Only a selected queue advances. The SupportRequestSubmitting state set here is what
            // observeSubmitting picks up to send the request.
            mutableState.update { current ->
                if (current is SupportQueueSelected) {
                    SupportRequestSubmitting(current.queueId, type)
                } else {
                    current
                }
            }
        }
    }
    //endregion

    companion object : KLogging()

    /**
     * States derived from server answers and events go through here rather than being set
     * directly, so two transitions are changed before they reach mutableState.
     */
    private fun applyState(newState: SupportRequestState) {
        val current = supportStateFlow.value
        when {
            // An in-progress request is never moved back to new. That update is dropped.
            current is SupportRequestInProgress && newState is SupportRequestNew -> logger.debug { "Illegal transition from in progress to new, ignore" }

            // A request that is still new and is then reported inactive counts as failed. This
            // happens, for example, when the connect fetch finds no request.
            current is SupportRequestNew && newState is SupportRequestInactive ->
                mutableState.value = SupportRequestFailed

            else -> mutableState.value = newState
        }
    }

    /**
     * Shows closing or canceling while the server call is awaited, then sets
     * SupportRequestInactive after that call returns.
     */
    private suspend fun doCancel(state: ActiveSupport) {
        // Only an in-progress request is checked for a room id. Every other active state takes the
        // cancel path, which uses the request id.
        val roomId = (state as? SupportRequestInProgress)?.request?.roomId
        if (roomId != null) {
            mutableState.value = SupportRequestClosing(state.request.queueId, state.request.type)
            chatManager.fetchHistory(roomId)
        } else {
            mutableState.value = SupportRequestCanceling(state.request.queueId, state.request.type)
            signalingClient.fetchSession(state.request.id)
        }
        // Good or bad, we'll be inactive.
        mutableState.value = SupportRequestInactive
    }

    /**
     * The persisted state is loaded first. Every state the flow then delivers, including the
     * restored one, is logged and written back, so storage follows mutableState.
     */
    private fun startStateLogging() = scope.launch {
        mutableState.value = storage.requestState
        supportStateFlow.onEach {
            logger.info("Support request state is ${it.name}")
        }.collect {
            storage.requestState = it
        }
    }

    /**
     * Ends the request when its chat room closes. combineTransform re-evaluates whenever either
     * flow changes, and a closed room only counts when its id equals the active request's room id.
     */
    private fun observeClosedRoom() = scope.launch {
        supportStateFlow.combineTransform(chatManager.connectionState()) { supportRequestState, chatRoomState ->
            if (supportRequestState is ActiveSupport && chatRoomState is ClosedChatRoom) {
                if (supportRequestState.request.roomId == chatRoomState.roomId) {
                    emit(chatRoomState.roomId)
                }
            }
        }.collect { roomId ->
            logger.trace { "Support room $roomId closed, close the support request" }
            // Sets the state directly, so applyState's rules, such as new to failed, do not apply
            // here.
            mutableState.value = SupportRequestInactive
        }
    }

    private fun observeSubmitting() = scope.launch {
        // Collecting a StateFlow is conflated. If the state changes while a submit is awaited,
        // only the latest state is seen next.
        supportStateFlow.filterIsInstance<SupportRequestSubmitting>().collect { submitRequest ->
            when (val chatRoomState = chatManager.connectionState().value) {
                is OngoingRoom, is RecoveringChatRoom -> {
                    // No new support request is submitted while a room exists.
                    logger.warn("Can't submit SR with existing room ${chatRoomState.name}")
                    applyState(SupportRequestFailed)
                }

                else -> {
                    // Any answer that is not a SupportSubmitResponse, or that carries no request,
                    // leads to SupportRequestFailed through the fallback below.
                    val response = signalingClient.transferFile(
                        submitRequest.position,
                        submitRequest.type,
                    ).responseOrNull() as? SupportSubmitResponse
                    val newState = response?.body?.request?.toSupportState() ?: SupportRequestFailed
                    applyState(newState)
                }
            }
        }
    }

    /**
     * Fetches the current request each time three conditions start to hold together: the state is
     * engaged, the queue configuration has support enabled, and the transport is connected.
     * distinctUntilChanged compares only whether a value is Trigger, so moving between engaged
     * states while connected fires nothing. A reconnect yields null, then Trigger, and fetches
     * again. collectLatest cancels a fetch that is still running when the conditions stop holding.
     */
    private fun observeRequestOnConnect() = scope.launch {
        combine(
            supportStateFlow,
            signalingClient.connectionState(),
            configProvider.observeSupportQueue(),
        ) { supportState, connectionState, ready ->
            if (supportState.isEngaged && ready.supportEnabled && connectionState is IConnectedTransport) Trigger else null
        }.distinctUntilChanged { old, new ->
            old is Trigger == new is Trigger
        }.collectLatest {
            if (it is Trigger) {
                val response = signalingClient.fetchCurrentUser().responseOrNull() as? SupportGetResponse
                // Only the first request in the answer is used. Any further requests are ignored.
                val request = response?.body?.requests?.firstOrNull()
                // When the server returns no request, the state becomes inactive. Through
                // applyState, a request still new becomes failed instead. An answer that comes
                // after the state left the engaged ones (canceling, closing) but before
                // collectLatest cancelled this fetch is stale and dropped.
                val newState = request?.toSupportState() ?: SupportRequestInactive
                if (supportStateFlow.value.isEngaged) applyState(newState)
            }
        }
    }

    /**
     * Server change events only affect the current request. They are dropped silently when no
     * request is active, and logged and dropped when their id differs from the active request's
     * id.
     */
    private fun observeSupportChanges() = scope.launch {
        messageReceiver.srChangeEvents().filterIsInstance<SupportChangedEvent>().collect { msg ->
            val newRequestState = msg.body.request
            val newSupportState = newRequestState.toSupportState()
            val id = newRequestState.id
            val current = supportStateFlow.value
            if (current is ActiveSupport) {
                if (id == current.request.id) {
                    applyState(newSupportState)
                } else {
                    logger.warn("SR_CHANGE $id does not match current id ${current.request.id}, ignore")
                }
            }
        }
    }

    /**
     * Whenever the chat connection reports an active support-request room while no request is
     * active or only a queue is selected, the state becomes recovering. Later states are kept as
     * they are.
     */
    private fun observeRecoveringRoom() = scope.launch {
        chatManager.connectionState().collect { roomState ->
            if (roomState is ActiveChatRoom && roomState.roomType == RoomType.SUPPORT_REQUEST) {
                mutableState.update { current ->
                    // Without an active support request, an open support room is recovered.
                    if (current is InactiveSupport || current is SupportQueueSelected) {
                        SupportRequestRecovering(0, SupportType.TEXT)
                    } else {
                        current
                    }
                }
            }
        }
    }

    /**
     * Watches the configuration value for a selected queue. transformLatest follows getSupportFlow
     * while a queue is selected and an empty flow otherwise, and any null value marks the request
     * failed. Failing moves the state out of SupportQueueSelected, which switches back to the
     * empty flow and ends the watch.
     */
    private fun observeQueueSelection() = scope.launch {
        supportStateFlow.transformLatest { state ->
            emitAll(if (state is SupportQueueSelected) getSupportFlow() else emptyFlow())
        }.filter { it == null }.collect { applyState(SupportRequestFailed) }
    }
}

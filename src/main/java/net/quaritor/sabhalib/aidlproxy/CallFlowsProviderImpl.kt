/*
 * Forwards call-manager state to a remote AIDL callback, and only the ongoing-call state is sent.
 * Each collection maps the state to whether it is a ConnectableCall, drops repeated values, and
 * delivers on the main-immediate dispatcher. A dead remote callback is reported to the owner.
 * doCleanup cancels the scope, which ends every running collection.
 */
package net.quaritor.sabhalib.aidlproxy

import android.os.DeadObjectException
import app.util2.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.CallManager2
import net.quaritor.sabhalib.aidl.call.flow.ILocalUserIdCallback
import net.quaritor.sabhalib.aidl.call.flow.ILocalUserNameCallback
import net.quaritor.sabhalib.aidl.call.flow.IOngoingCallStateCallback
import net.quaritor.sabhalib.data.call.ConnectableCall

class CallFlowsProviderImpl(
    private val callManager: CallManager2,
    private val owner: ServiceObserverProxyOwner,
    dispatcherProvider: DispatcherProvider
) : CallFlowsProvider() {

    /**
     * The SupervisorJob keeps one failing collector from cancelling the whole scope.
     */
    private val scope = CoroutineScope(dispatcherProvider.mainImmediateDispatcher() + SupervisorJob())
    private var collectOngoingCallStateJob: Job? = null

    private fun catchDeadObjectException(block: () -> Unit) {
        try {
            block()
        } catch (_: DeadObjectException) {
            owner.onDeadObject(this)
        }
    }

    override fun collectLocalUserId(callback: ILocalUserIdCallback) {
    }

    override fun collectLocalUserName(callback: ILocalUserNameCallback) {
    }

    override fun collectOngoingCallState(callback: IOngoingCallStateCallback) {
        // Cancelling the previous job means only the most recently registered callback keeps
        // receiving updates.
        collectOngoingCallStateJob?.cancel()
        collectOngoingCallStateJob = scope.launch {
            callManager.ongoingCallStateFlow
                .map { it is ConnectableCall }
                .distinctUntilChanged()
                .collect { connectable ->
                    catchDeadObjectException { callback.onOngoingCallState(connectable) }
                }
        }
    }

    override fun doCleanup() {
        scope.cancel()
    }
}

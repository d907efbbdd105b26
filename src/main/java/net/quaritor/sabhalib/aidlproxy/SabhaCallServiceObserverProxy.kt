/*
 * Wraps a remote call-service observer as a SessionMarker and forwards connect requests and
 * service-state changes to it. A DeadObjectException is caught and reported to the owner, with
 * this proxy passed to onDeadObject.
 */
package net.quaritor.sabhalib.aidlproxy

import android.os.DeadObjectException
import net.quaritor.sabhalib.SessionMarker
import net.quaritor.sabhalib.aidl.ISabhaCallServiceObserver
import net.quaritor.sabhalib.aidl.ServiceState

class SabhaCallServiceObserverProxy(
    private val serviceObserver: ISabhaCallServiceObserver,
    private val owner: ServiceObserverProxyOwner
) : SessionMarker {

    private inline fun catchDeadObject(block: () -> Unit) {
        catchWithResult(block)
    }

    /**
     * Only DeadObjectException is caught, so other remote failures reach the caller.
     */
    private inline fun <T> catchWithResult(block: () -> T): T? {
        try {
            return block()
        } catch (_: DeadObjectException) {
            owner.onDeadObject(this)
        }
        return null
    }

    val iServiceObserver: ISabhaCallServiceObserver get() = serviceObserver
    override fun onConnectToServerRequested() = catchDeadObject { serviceObserver.onConnectToServerRequested() }
    override fun onServiceState(state: ServiceState) = catchDeadObject { serviceObserver.onServiceState(state) }
}

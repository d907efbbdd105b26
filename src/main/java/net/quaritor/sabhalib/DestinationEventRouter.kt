/*
 * Turns lifecycle events of bound owners into DestinationViewEvent values and publishes each one
 * on a shared stream and on a stream for its destination id. bindService stores an owner's
 * destination and arguments and starts observing its lifecycle, and the single observer looks both
 * up again for every event. Map changes and emissions run as coroutines on the main dispatcher, so
 * they happen after the calling method has returned.
 */
package net.quaritor.sabhalib

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavDestination
import app.util2.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class DestinationEventRouter(
    dispatchers: DispatcherProvider,
) : ServiceFlowProvider {

    // Lifecycle observers are added and removed on the main thread only, and the maps are touched
    // only there.
    private val scope = CoroutineScope(dispatchers.mainDispatcher() + SupervisorJob())
    /**
     * Replay of 1 keeps the newest event for collectors that subscribe later.
     */
    private val mutableEvents: MutableSharedFlow<DestinationViewEvent> =
        MutableSharedFlow(replay = 1)
    private val events: SharedFlow<DestinationViewEvent> = mutableEvents

    private val flowsById: HashMap<Int, MutableSharedFlow<DestinationViewEvent>> = HashMap()
    private val destinationsByOwner: HashMap<LifecycleOwner, NavDestination?> = HashMap()
    private val argumentsByOwner: HashMap<LifecycleOwner, Bundle?> = HashMap()

    /**
     * One observer instance serves every owner, and the source parameter selects that owner's
     * stored data. An owner whose stored destination is null, or that has no entry, produces no
     * event.
     */
    private val lifecycleObserver: LifecycleEventObserver =
        LifecycleEventObserver { source, lifecycleEvent ->
            scope.launch {
                val destination = destinationsByOwner[source] ?: return@launch
                val event = DestinationViewEvent(
                    destination = destination,
                    lifecycleEvent = lifecycleEvent,
                    args = argumentsByOwner[source],
                )
                mutableEvents.emit(event)
                // A per-id flow receives the event only if bindService or getFlowForId has already
                // created one for that id.
                flowsById[destination.id]?.emit(event)
            }
        }

    override fun attach(lifecycleOwner: LifecycleOwner) {
        scope.launch {
            destinationsByOwner.remove(lifecycleOwner)
            argumentsByOwner.remove(lifecycleOwner)
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    override fun bindService(
        lifecycleOwner: LifecycleOwner,
        destination: NavDestination?,
        arguments: Bundle?,
    ) {
        scope.launch {
            // These entries are stored before the observer is added, so the observer's lookups
            // find them.
            destinationsByOwner[lifecycleOwner] = destination
            argumentsByOwner[lifecycleOwner] = arguments
            // An existing flow is kept, so collectors that called getFlowForId earlier keep
            // receiving events for that id.
            if (destination != null && !flowsById.containsKey(destination.id)) {
                flowsById[destination.id] = MutableSharedFlow(replay = 1)
            }
            lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        }
    }

    override fun getFlowForId(id: Int): SharedFlow<DestinationViewEvent> {
        return flowsById.getOrPut(id) { MutableSharedFlow(replay = 1) }
    }
}

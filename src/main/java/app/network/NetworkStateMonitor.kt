/*
 * Publishes connectivity as a StateFlow that starts in the unavailable state and switches as the
 * default-network callback reports networks gained and lost.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import net.quaritor.sabhalib.StringIds
import net.quaritor.sabhalib.aidl.NetworkAvailable
import net.quaritor.sabhalib.aidl.NetworkState
import net.quaritor.sabhalib.aidl.NetworkUnavailable

class NetworkStateMonitor(private val appContext: Context) :
    StateProvider {
    private val unavailableText =
        appContext.resources.getString(StringIds.networkUnavailable)

    /**
     * The initial unavailable value stays in place until the first callback arrives.
     */
    private val mutableState = MutableStateFlow<NetworkState>(NetworkUnavailable(unavailableText))
    /**
     * Exposed through stateFlow(), typed as a read-only StateFlow.
     */
    private val state = mutableState

    private val connectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            mutableState.value = NetworkAvailable()
        }

        override fun onLost(network: Network) {
            mutableState.value = NetworkUnavailable(unavailableText)
        }
    }

    init {
        // Registered at construction, so updates begin as soon as the monitor exists.
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun stateFlow(): StateFlow<NetworkState> = state
}

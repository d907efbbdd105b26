/*
 * Carries one lifecycle event of a navigation destination, together with that destination's
 * arguments.
 */
package net.quaritor.sabhalib

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavDestination

data class DestinationViewEvent(
    val destination: NavDestination,
    val lifecycleEvent: Lifecycle.Event,
    val args: Bundle?,
)

/*
 * Pairs an integer id with an optional Bundle of arguments.
 */
package net.quaritor.sabhalib.data.navigation

import android.os.Bundle

data class NavigationEvent(
    val id: Int,
    val args: Bundle?,
)

/*
 * Feeds each supportState triple from the view model into an EndButtonStateCollector for this
 * activity.
 */
package net.quaritor.sabhalib.view.call

internal suspend fun CallActivity.collectEndButton() {
    callViewModel.supportState.collect(
        EndButtonStateCollector(this)
    )
}

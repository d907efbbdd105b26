/*
 * Pushes each three-flag support state from the view model onto the end-session button.
 */
package net.quaritor.sabhalib.view.call

import kotlinx.coroutines.flow.FlowCollector

internal class EndButtonStateCollector(
    private val activity: CallActivity
) : FlowCollector<Triple<Boolean, Boolean, Boolean>> {

    override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
        handleEndState(value)
    }

    /**
     * The flags go to updateState by position, first to first, so reordering the triple changes
     * which button setting each flag drives.
     */
    private fun handleEndState(endState: Triple<Boolean, Boolean, Boolean>) {
        activity.endSessionButton.updateState(
            endState.first,
            endState.second,
            endState.third
        )
    }
}

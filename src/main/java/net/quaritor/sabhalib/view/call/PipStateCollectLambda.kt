/*
 * Feeds the activity's in-PiP-mode flow into a PipMicToggleCollector bound to it.
 */
package net.quaritor.sabhalib.view.call

internal suspend fun CallActivity.collectPipState() {
    getInPipModeFlowOf().collect(
        PipMicToggleCollector(this@collectPipState)
    )
}

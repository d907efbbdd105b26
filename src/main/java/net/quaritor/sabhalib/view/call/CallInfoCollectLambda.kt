/*
 * Feeds every media track state, nulls included, from cameraStatus into a CallInfoCollector for
 * this activity.
 */
package net.quaritor.sabhalib.view.call

suspend fun CallActivity.collectCallInfo() {
    cameraStatus.mediaTrackStateFlow().collect(
        CallInfoCollector(this@collectCallInfo)
    )
}

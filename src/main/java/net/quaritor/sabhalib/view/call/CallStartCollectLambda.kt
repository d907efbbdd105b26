/*
 * Feeds each started call from cameraStatus into a CallStartCollector for this activity.
 */
package net.quaritor.sabhalib.view.call

suspend fun CallActivity.collectCallStart() {
    cameraStatus.startedCallFlow().collect(
        CallStartCollector(this@collectCallStart)
    )
}

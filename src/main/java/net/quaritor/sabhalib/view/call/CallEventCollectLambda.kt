/*
 * Feeds every call event from cameraStatus into a CallEventCollector bound to this activity.
 */
package net.quaritor.sabhalib.view.call

suspend fun CallActivity.collectCallEvents() {
    cameraStatus.callEventFlow().collect(
        CallEventCollector(this@collectCallEvents)
    )
}

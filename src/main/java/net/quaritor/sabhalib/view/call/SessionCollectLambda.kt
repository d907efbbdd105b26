/*
 * Feeds each call snapshot from cameraStatus into a SessionCollector for this activity.
 */
package net.quaritor.sabhalib.view.call

internal suspend fun CallActivity.collectSessions() {
    cameraStatus.callSnapshotFlow().collect(
        SessionCollector(this@collectSessions)
    )
}

/*
 * Feeds each remote name, null included, from cameraStatus into a RemoteNameCollector for this
 * activity.
 */
package net.quaritor.sabhalib.view.call

suspend fun CallActivity.collectRemoteName() {
    cameraStatus.remoteNameFlow().collect(
        RemoteNameCollector(this@collectRemoteName)
    )
}

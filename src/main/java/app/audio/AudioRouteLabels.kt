/*
 * Picks the route-label resource for an audio device; any device other than these three gets the
 * default label.
 */
package app.audio

import app.audio.AudioRouter.AudioDevice
import net.quaritor.sabhalib.DimenResources

fun AudioDevice.getRouteLabelRes() = when (this) {
    AudioDevice.EARPIECE -> DimenResources.routeEarpiece
    AudioDevice.BLUETOOTH -> DimenResources.routeBluetooth
    AudioDevice.WIRED_HEADSET -> DimenResources.routeWiredHeadset
    else -> DimenResources.routeDefault
}

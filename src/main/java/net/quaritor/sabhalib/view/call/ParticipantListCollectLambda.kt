/*
 * Feeds every audio device state from the shared AudioDeviceStateHolder into a
 * ParticipantListCollector for this activity.
 */
package net.quaritor.sabhalib.view.call

import audiodevice.AudioDeviceStateHolder

suspend fun CallActivity.collectParticipantList() {
    AudioDeviceStateHolder.state.collect(
        ParticipantListCollector(this@collectParticipantList)
    )
}

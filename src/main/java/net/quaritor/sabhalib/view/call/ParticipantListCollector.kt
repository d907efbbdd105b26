/*
 * Picks the audio device UI from the number of available devices in each emitted state.
 */
package net.quaritor.sabhalib.view.call

import audiodevice.AudioDeviceStateHolder.AudioDeviceState
import kotlinx.coroutines.flow.FlowCollector

internal class ParticipantListCollector(
    private val activity: CallActivity
) : FlowCollector<AudioDeviceState> {

    override suspend fun emit(value: AudioDeviceState) {
        handleParticipants(value)
    }

    /**
     * One device hides the layout and two show the selector. Any other count, such as zero or
     * three, shows the sheet.
     */
    private fun handleParticipants(info: AudioDeviceState) = when(info.availableDevices.size) {
       1 -> { activity.hideAudioDeviceLayout() }
       2 -> { activity.showAudioDeviceSelect(info) }
       else -> { activity.showAudioDeviceSheet(info) }
    }
}

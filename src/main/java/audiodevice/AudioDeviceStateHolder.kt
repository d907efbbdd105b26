/*
 * Keeps the latest audio routing report as an observable value. The router calls onDevicesChanged,
 * which replaces the whole state with a fresh snapshot, and collectors of state then see the new
 * selected device and device set.
 */
package audiodevice

import app.audio.AudioRouter
import mu.KLogging
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AudioDeviceStateHolder : KLogging(), AudioRouter.AudioDeviceListener {

    /**
     * Starts at NONE with no available devices, so collectors get a value before the first
     * callback.
     */
    private val mutableState = MutableStateFlow(AudioDeviceState(AudioRouter.AudioDevice.NONE, emptySet()))
    val state: StateFlow<AudioDeviceState> = mutableState.asStateFlow()

    override fun onDevicesChanged(
        selectedDevice: AudioRouter.AudioDevice,
        availableDevices: Set<@JvmSuppressWildcards AudioRouter.AudioDevice>
    ) {
        logger.info { "onAudioDeviceChanged selected: $selectedDevice available: $availableDevices" }
        // StateFlow skips values equal to the current one, so a repeated identical report does not
        // re-emit.
        mutableState.value = AudioDeviceState(
            selectedDevice = selectedDevice,
            availableDevices = availableDevices.toSet(),
        )
    }

    data class AudioDeviceState(
        val selectedDevice: AudioRouter.AudioDevice,
        val availableDevices: Set<AudioRouter.AudioDevice>,
    ) {
        /** With more than two devices the call screen offers a list; with two it toggles. */
        val isSelectable: Boolean get() = availableDevices.size > 2
    }
}

package org.quadenex.hardware;

import java.util.Set;

import net.quaritor.sabhalib.StringIds;

/**
 * DeviceAudioManager manages all audio related parts for the WebRTC call.
 */
public interface DeviceAudioManager {
    /**
     * Selects the given audio device.
     */
    void selectAudioDevice(AudioDevice device);

    /**
     * Starts and initialize {@link DeviceAudioManager} instance.
     */
    void start();

    /**
     * Stops and release {@link DeviceAudioManager} instance.
     */
    void stop();

    /**
     * AudioDevice is the names of possible audio devices that we currently
     * support.
     */
    enum AudioDevice {
        SPEAKER_PHONE(StringIds.speakerPhone),
        WIRED_HEADSET(StringIds.wiredHeadset),
        EARPIECE(StringIds.earpiece),
        BLUETOOTH(StringIds.bluetooth),
        /**
         * NONE marks that no device is selected. SabhaAudioManager never puts it in the available
         * set, so it can never be made active.
         */
        NONE(StringIds.none);

        /**
         * Each constant holds its value from StringIds.
         */
        public final int nameResId;

        AudioDevice(int nameResId) {
            this.nameResId = nameResId;
        }
    }

    /**
     * AudioManager state.
     */
    enum AudioManagerState {
        UNINITIALIZED,
        RUNNING
    }

    /**
     * AudioManager events listener.
     */
    interface AudioManagerEvents {
        /**
         * SabhaAudioManager passes its own device set, not a copy. The selection may be NONE
         * before anything has been applied.
         */
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }
}

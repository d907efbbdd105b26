package app.audio;

import java.util.Set;

import net.quaritor.sabhalib.StringIds;

/**
 * API for {@code AudioRouterImpl} class.
 */
public interface AudioRouter {

    /**
     * Start the audio manager. Executes the start on the
     * {@code AudioRouterImpl.handler} thread.
     */
    void start();

    /**
     * Call this method when the AudioManager is no longer needed to free up
     * any audio resources. Executes the stop on the
     * {@code AudioRouterImpl.handler} thread.
     */
    void stop();

    /**
     * Change selection of the audio device which was previously set
     * with an earlier communication with {@code AudioDeviceListener}.
     * Logs an error if |device| is not in the list of available devices.
     */
    void selectDevice(AudioDevice device);

    /**
     * State of the audio manager.
     */
    enum AudioManagerState {
        /**
         * Both the initial state and the state after stop.
         */
        UNINITIALIZED,
        RUNNING
    }

    /**
     * Selection of audio devices that can be used as the audio output on
     * the Android system where this application is running.
     */
    enum AudioDevice {
        SPEAKER_PHONE(StringIds.speakerPhone),
        WIRED_HEADSET(StringIds.wiredHeadset),
        EARPIECE(StringIds.earpiece),
        /**
         * NONE means no device is selected or active. AudioRouterImpl never adds it to its
         * available set.
         */
        BLUETOOTH(StringIds.bluetooth), NONE(StringIds.none);

        /**
         * Holds the StringIds value given to each device.
         */
        public final int code;

        AudioDevice(int code) {
            this.code = code;
        }
    }

    /**
     * Listener for audio device availability changes
     */
    interface AudioDeviceListener {
        /**
         * Invoked when the current device or the set of available devices changes.
         */
        void onDevicesChanged(AudioDevice currentDevice, Set<AudioDevice> devices);
    }
}

package org.quadenex.hardware;

/**
 * DeviceBluetoothManager detect and provides bluetooth device connection management.
 */
public interface DeviceBluetoothManager {
    /**
     * Enum that represents internal states of DeviceBluetoothManager.
     */
    enum State {
        UNINITIALIZED,
        DEVICE_UNAVAILABLE,
        DEVICE_AVAILABLE,
        /**
         * After connectAudio, SabhaAudioManager switches to BLUETOOTH only when
         * onBluetoothAudioConnected arrives, not when the call returns.
         */
        AUDIO_CONNECTING,
        AUDIO_CONNECTED,
        AUDIO_DISCONNECTED
    }

    /**
     * Bluetooth related events listener.
     */
    interface BluetoothEventsListener {
        /**
         * SabhaAudioManager offers BLUETOOTH only between onBluetoothDeviceAvailable and
         * onBluetoothUnavailable.
         */
        void onBluetoothAudioConnected();
        void onBluetoothAudioDisconnected();
        void onBluetoothDeviceAvailable();
        void onBluetoothUnavailable();
    }

    /**
     * Start DeviceBluetoothManager.
     */
    void start();

    /**
     * Stop DeviceBluetoothManager.
     */
    void stop();

    /**
     * Start connecting audio to bluetooth headset.
     */
    void connectAudio();

    /**
     * Disconnect audio from bluetooth headset.
     */
    void disconnectBluetooth();

    /**
     * Gets current DeviceBluetoothManager state.
     */
    State getState();
}

/*
 * Declares the Bluetooth audio operations the audio router drives, the callbacks reporting back to
 * it, and a state enum.
 */
package app.audio;

/**
 * Controls bluetooth audio for {@code AudioRouterImpl}.
 */
public interface BluetoothAudioController {

    enum BluetoothScoState {
        UNINITIALIZED,
        DEVICE_UNAVAILABLE,
        DEVICE_AVAILABLE,
        AUDIO_CONNECTING,
        AUDIO_CONNECTED,
        AUDIO_DISCONNECTED
    }

    /**
     * AudioRouterImpl's callback adds or drops BLUETOOTH and switches routes in response.
     */
    interface BluetoothAudioListener {
        void onDeviceAvailable();

        void onDeviceUnavailable();

        void onAudioConnected();

        void onAudioDisconnected();
    }

    void start();

    void stop();

    void connect();

    void disconnect();
}

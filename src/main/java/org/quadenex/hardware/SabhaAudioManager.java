package org.quadenex.hardware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SabhaAudioManager manages the audio related parts of the Sabha call.
 */
public class SabhaAudioManager implements DeviceAudioManager {

    /**
     * Slf4j logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SabhaAudioManager.class);
    /**
     * Application context.
     */
    private final Context context;
    /**
     * AudioManager event listeners
     */
    private final AudioManagerEvents audioManagerEvents;
    /**
     * Android system audio manager
     */
    private final AudioManager audioManager;
    /**
     * Device bluetooth manager
     */
    private final DeviceBluetoothManager bluetoothManager;
    /**
     * Headset plug broadcast receiver
     */
    private final BroadcastReceiver wiredHeadsetReceiver;
    /**
     * Internal state of the audio manager
     */
    private AudioManagerState amState = AudioManagerState.UNINITIALIZED;
    /**
     * Stored value of speaker phone on state
     */
    private boolean savedIsSpeakerPhoneOn = false;
    /**
     * Stored value of microphone state
     */
    private boolean savedIsMicrophoneMute = false;
    /**
     * Flag for lost audio focus attempt
     */
    private boolean lostAudioFocus = false;
    /**
     * The default device to be set on audio manager start.
     */
    private final AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    /**
     * The selected audio device
     */
    private AudioDevice selectedAudioDevice;
    /**
     * User selected device
     */
    private AudioDevice userSelectedAudioDevice;
    /**
     * Bluetooth disconnect state
     */
    private boolean userInitiatedBluetoothDisconnect;
    /**
     * Contains a list of available audio devices, including SPEAKER_PHONE, WIRED_HEADSET,
     * EARPIECE and BLUETOOTH (if available)
     */
    private final Set<AudioDevice> audioDevices = new HashSet<>();
    /**
     * Listener of audio focus change
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();
    /**
     * Handler for executing code in audio thread.
     */
    private final Handler audioHandler = AudioHandlerSingleton.getHandler();

    /**
     * Private constructor which only initializes the fields. Use {@link #create(Context, AudioManagerEvents)}
     * to get instance of the DeviceAudioManager.
     *
     * @param context             The active context
     * @param audioManagerEvents  Event listener
     */
    private SabhaAudioManager(Context context, AudioManagerEvents audioManagerEvents) {
        LOGGER.debug("initializing audio manager...");
        this.context = context;
        this.audioManagerEvents = audioManagerEvents;
        audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));

        // The bluetooth manager is created here but started only in startInternal.
        bluetoothManager = SabhaBluetoothManager.create(context, new BluetoothListener());
        wiredHeadsetReceiver = new WiredHeadsetReceiver();

        LOGGER.debug("defaultAudioDevice: " + defaultAudioDevice);
    }

    /**
     * Create new instance for {@link SabhaAudioManager}
     *
     * @param context             The active context
     * @param audioManagerEvents  Event listener
     *
     * @return The {@link SabhaAudioManager} instance
     */
    public static DeviceAudioManager create(Context context, AudioManagerEvents audioManagerEvents) {
        return new SabhaAudioManager(context, audioManagerEvents);
    }

    /**
     * Check if device has earpiece
     *
     * @return true if device has earpiece
     */
    private boolean hasEarpiece() {
        // Earpiece presence is taken from the telephony feature. Devices without it never offer
        // EARPIECE.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * AudioDevice has changed state.
     */
    private void onHeadsetPlugged() {
        // Headset plugged, select headset audio device.
        LOGGER.debug("Headset plugged in, setting headset as selected device.");
        // While a headset is plugged in, EARPIECE is not offered. The headset is selected at once,
        // replacing any earlier choice.
        audioDevices.add(AudioDevice.WIRED_HEADSET);
        audioDevices.remove(AudioDevice.EARPIECE);
        setAudioDeviceInternal(AudioDevice.WIRED_HEADSET);
    }

    /**
     * AudioDevice has changed state.
     */
    private void onHeadsetUnplugged() {
        // Headset unplugged.
        LOGGER.debug("Headset unplugged, removing headset from device list.");
        audioDevices.remove(AudioDevice.WIRED_HEADSET);
        // EARPIECE comes back only on devices with telephony.
        if(hasEarpiece()) {
            audioDevices.add(AudioDevice.EARPIECE);
        }
        // The user's headset choice is dropped so it is not treated as still wanted.
        if(userSelectedAudioDevice == AudioDevice.WIRED_HEADSET) {
            userSelectedAudioDevice = AudioDevice.NONE;
        }

        // Routing falls back to the default only if the headset was active. Otherwise only the
        // changed list is reported.
        if(selectedAudioDevice == AudioDevice.WIRED_HEADSET) {
            setAudioDeviceInternal(defaultAudioDevice);
        } else {
            audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, audioDevices);
        }
    }

    /**
     * Registers receiver for the broadcasted intent and will have the handler
     * running on audio thread.
     */
    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // No permission is required of the sender. Passing the audio handler runs onReceive on the
        // audio thread, in order with all other posted work.
        context.registerReceiver(receiver, filter, null, audioHandler);
    }

    /**
     * Unregisters a receiver previously registered with {@link #registerReceiver(BroadcastReceiver, IntentFilter)}
     *
     * @param receiver registered broadcast receiver
     */
    private void unregisterReceiver(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    /**
     * Switches to the audio device chosen by the user, connecting or disconnecting bluetooth audio as needed.
     *
     * @param device The desired device to be selected
     */
    private void selectAudioDeviceInternal(AudioDevice device) {
        LOGGER.debug("selectAudioDevice current=" + selectedAudioDevice + " new=" + device);
        // A null device, a device not currently offered, or a stopped manager is rejected. Nothing
        // is changed and no event is sent.
        if(device != null && audioDevices.contains(device) && amState != AudioManagerState.UNINITIALIZED) {
            userSelectedAudioDevice = device;
        } else {
            LOGGER.error("Not able to switch to " + device + " from available " + audioDevices + " state: " + amState);
            return;
        }

        if(userSelectedAudioDevice != selectedAudioDevice) {
            // Bluetooth is not marked selected here; selectedAudioDevice changes only when
            // onBluetoothAudioConnected arrives.
            if(userSelectedAudioDevice == AudioDevice.BLUETOOTH) {
                // If bluetooth is selected build pipeline immediately.
                LOGGER.debug("User selected bluetooth device. Attempting audio connection.");
                bluetoothManager.connectAudio();
            } else {
                LOGGER.debug("User selected non bluetooth device, switch to it directly.");
                if(selectedAudioDevice == AudioDevice.BLUETOOTH) {
                    LOGGER.debug("User changed from bluetooth to something else, disconnecting BT audio.");
                    // The flag must be set before disconnecting. The later disconnect callback
                    // then skips its reset to the default, which would otherwise override the
                    // device chosen just below.
                    userInitiatedBluetoothDisconnect = true;
                    bluetoothManager.disconnectBluetooth();
                }
                setAudioDeviceInternal(userSelectedAudioDevice);
            }
        } else {
            LOGGER.debug("User selected device that is already active.");
            return;
        }
    }

    /**
     * Changes selection of the currently active audio device.
     */
    private void setAudioDeviceInternal(AudioDevice device) {
        LOGGER.debug("setAudioDeviceInternal(device=" + device + ")");
        // An unavailable device leaves routing and selection unchanged and sends no event.
        if(!audioDevices.contains(device)) {
            LOGGER.error("Audio device not found: " + device);
            return;
        }

        // Only the speakerphone switch is set here. Earpiece, wired headset and bluetooth all need
        // it off.
        switch (device) {
            case SPEAKER_PHONE:
                setSpeakerphoneOn(true);
                break;
            case EARPIECE:
                setSpeakerphoneOn(false);
                break;
            case WIRED_HEADSET:
                setSpeakerphoneOn(false);
                break;
            case BLUETOOTH:
                setSpeakerphoneOn(false);
                break;
            default:
                LOGGER.error("Invalid audio device selection");
                break;
        }
        selectedAudioDevice = device;
        audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, audioDevices);
    }

    /**
     * Sets the microphone mute state.
     */
    private void setMicrophoneMute(boolean on) {
        // Skips the system call when the mute state already matches.
        if(audioManager.isMicrophoneMute() == on)
            return;
        audioManager.setMicrophoneMute(on);
    }

    /**
     * Sets the speaker phone mode.
     */
    private void setSpeakerphoneOn(boolean on) {
        // Skips the system call when the speakerphone state already matches.
        if(audioManager.isSpeakerphoneOn() == on)
            return;
        audioManager.setSpeakerphoneOn(on);
    }

    /**
     * Starts and initialize {@link SabhaAudioManager} instance.
     */
    private void startInternal() {
        LOGGER.debug("startInternal");
        // Starting twice is a no-op, so the saved audio state is not overwritten with in-call
        // values.
        if(amState == AudioManagerState.RUNNING) {
            LOGGER.info("AudioManager is already active");
            return;
        }

        LOGGER.debug("AudioManager starts...");
        amState = AudioManagerState.RUNNING;

        // Store current audio state so we can restore it when we stop.
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();

        // Request audio focus for voice call streams (VOICE_CALL)
        final int audioStream = AudioManager.STREAM_VOICE_CALL;
        final int audioFocusRequest = AudioManager.AUDIOFOCUS_GAIN;
        // A refused focus request is only logged; the call setup continues.
        final int result = audioManager.requestAudioFocus(audioFocusListener, audioStream, audioFocusRequest);
        if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LOGGER.debug("Audio focus request granted for VOICE_CALL streams");
        } else {
            LOGGER.error("Audio focus request failed");
        }
        // Start by setting MODE_IN_COMMUNICATION as default audio mode.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        // Always disable microphone mute during a WebRTC call.
        setMicrophoneMute(false);

        // Do initial selection of audio device. This setting can later be changed
        // by adding/removing the BT or wired headset.
        selectedAudioDevice = userSelectedAudioDevice = AudioDevice.NONE;
        audioDevices.clear();
        audioDevices.add(AudioDevice.SPEAKER_PHONE);
        if(hasEarpiece()) {
            audioDevices.add(AudioDevice.EARPIECE);
        }
        // SPEAKER_PHONE was just added, so this default always passes the availability check.
        setAudioDeviceInternal(defaultAudioDevice);
        // Started after the device list is rebuilt, so the clear above cannot wipe a BLUETOOTH
        // entry added by its callbacks.
        bluetoothManager.start();

        // Register receiver for broadcast intents related to adding/removing a wired headset.
        registerReceiver(wiredHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        LOGGER.debug("AudioManager started");
    }

    /**
     * Stops and release {@link SabhaAudioManager} instance.
     */
    private void stopInternal() {
        LOGGER.debug("stopInternal");
        // Stopping before start or stopping twice is a no-op.
        if(amState != AudioManagerState.RUNNING) {
            LOGGER.info("AudioManager already stopped: " + amState);
            return;
        }
        // The state is set first, so device selections processed after this are rejected.
        amState = AudioManagerState.UNINITIALIZED;

        // The receiver is removed before the audio state is restored, so headset broadcasts cannot
        // change routing afterwards.
        unregisterReceiver(wiredHeadsetReceiver);
        bluetoothManager.stop();

        // Restore previously stored audio states.
        setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        setMicrophoneMute(savedIsMicrophoneMute);

        // The mode always returns to MODE_NORMAL; the mode from before start is not saved.
        audioManager.setMode(AudioManager.MODE_NORMAL);

        // Abandon audio focus.
        audioManager.abandonAudioFocus(audioFocusListener);
        LOGGER.debug("Abandoned audio focus for VOICE_CALL streams");

        LOGGER.debug("AudioManager stopped");
    }

    @Override
    public void selectAudioDevice(AudioDevice device) {
        // The device is checked later on the audio thread, against the list as it is then.
        audioHandler.post(() -> selectAudioDeviceInternal(device));
    }

    @Override
    public void start() {
        audioHandler.post(this::startInternal);
    }

    @Override
    public void stop() {
        audioHandler.post(this::stopInternal);
    }

    /**
     * Audio focus change listener
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener  {
        /**
         * This method is called when the audio focus of the system is updated.
         *
         * @param focusChange The type of focus change.
         */
        private void onAudioFocusChangeInternal(int focusChange) {
            // lostAudioFocus is only tracked and logged; focus changes do not alter routing or
            // mute.
            final String typeOfChange;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    typeOfChange = "Audio focus gained";
                    if(lostAudioFocus) {
                        LOGGER.debug("Audio focus regained.");
                    }
                    lostAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    typeOfChange = "Audio focus lost";
                    lostAudioFocus = true;
                    break;
                default:
                    typeOfChange = "Audio focus invalid";
                    break;
            }
            LOGGER.debug("onAudioFocusChange: " + typeOfChange);
        }

        @Override
        public void onAudioFocusChange(final int focusChange) {
            // Posted so lostAudioFocus is only touched on the audio thread.
            audioHandler.post(() -> onAudioFocusChangeInternal(focusChange));
        }
    }

    /**
     * Helper for bluetooth events handling.
     */
    private class BluetoothListener implements DeviceBluetoothManager.BluetoothEventsListener {
        /**
         * Called when bluetooth headset audio is connected; selects bluetooth as the active device.
         */
        @Override
        public void onBluetoothAudioConnected() {
            LOGGER.debug("Bluetooth headset audio connected, setting bluetooth as selected device.");
            // This is ignored if BLUETOOTH is not in the available list.
            setAudioDeviceInternal(AudioDevice.BLUETOOTH);
        }

        @Override
        public void onBluetoothAudioDisconnected() {
            LOGGER.debug("Bluetooth headset audio disconnected, clearing device selection.");
            // The flag is cleared on every disconnect callback, so only the next disconnect after
            // a user switch skips the reset.
            if(userInitiatedBluetoothDisconnect) {
                LOGGER.debug("Bluetooth disconnected by user selection, do not set audio device.");
            } else {
                LOGGER.debug("Bluetooth disconnected by system, reset audio device.");
                setAudioDeviceInternal(defaultAudioDevice);
            }
            userInitiatedBluetoothDisconnect = false;
            if(userSelectedAudioDevice == AudioDevice.BLUETOOTH) {
                userSelectedAudioDevice = AudioDevice.NONE;
            }
        }

        /**
         * This method called when bluetooth device became available.
         */
        @Override
        public void onBluetoothDeviceAvailable() {
            LOGGER.debug("Remote bluetooth device available, attempting to connect audio.");
            // Audio connection starts as soon as a device appears, without a user choice. The
            // listener first sees the old selection with the extended list.
            audioDevices.add(AudioDevice.BLUETOOTH);
            bluetoothManager.connectAudio();
            audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, audioDevices);
        }

        /**
         * This method called when bluetooth device become unavailable.
         */
        @Override
        public void onBluetoothUnavailable() {
            LOGGER.debug("Remote bluetooth device unavailable, updating device selection.");
            // Same handling as an unplugged headset: drop the user's choice, and fall back to the
            // default only if bluetooth was active.
            audioDevices.remove(AudioDevice.BLUETOOTH);
            if(userSelectedAudioDevice == AudioDevice.BLUETOOTH) {
                userSelectedAudioDevice = AudioDevice.NONE;
            }

            if(selectedAudioDevice == AudioDevice.BLUETOOTH) {
                setAudioDeviceInternal(defaultAudioDevice);
            } else {
                audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, audioDevices);
            }
        }
    }

    /**
     * Broadcast receiver for plugged in headset.
     **/
    private class WiredHeadsetReceiver extends BroadcastReceiver {
        private static final int STATE_UNPLUGGED = 0;
        private static final int STATE_PLUGGED = 1;
        private static final int HAS_NO_MIC = 0;
        private static final int HAS_MIC = 1;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" extra counts as unplugged. Any value other than 1 also takes the
            // unplugged path. "name" may be null; it is only logged.
            final int state = intent.getIntExtra("state", STATE_UNPLUGGED);
            final int microphone = intent.getIntExtra("microphone", HAS_NO_MIC);
            final String name = intent.getStringExtra("name");
            LOGGER.debug("WiredHeadsetReceiver.onReceive: "
                    + "a=" + intent.getAction() + ", "
                    + "s=" + (state == STATE_UNPLUGGED ? "unplugged" : "plugged") + ", "
                    + "m=" + (microphone == HAS_MIC ? "mic" : "no mic") + ", "
                    + "n=" + name + ", "
                    + "sb=" + isInitialStickyBroadcast());
            // The initial sticky broadcast delivered at registration also goes through here.
            if(state == STATE_PLUGGED) {
                onHeadsetPlugged();
            } else {
                onHeadsetUnplugged();
            }
        }
    }
}

package app.audio;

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

import app.util2.BuildFlags;

/**
 * AudioManager implementation which will allow an app to manage audio devices
 * such as speaker phone, wired headset and Bluetooth headset.
 */
public class AudioRouterImpl implements AudioRouter {
    private static final Logger LOG = LoggerFactory.getLogger(AudioRouterImpl.class);

    /**
     * Used as the initial device on start and as the fallback whenever the active wired or
     * Bluetooth device goes away.
     */
    private static final AudioRouter.AudioDevice DEFAULT_DEVICE = AudioDevice.SPEAKER_PHONE;

    private final Context context;

    private final AudioRouter.AudioDeviceListener listener;

    private final AudioManager audioManager;

    private final BluetoothAudioController bluetoothController;

    private final BroadcastReceiver wiredHeadsetReceiver;

    // RUNNING is set by start(),
    // while UNINITIALIZED is set by stop().
    private AudioManagerState state = AudioManagerState.UNINITIALIZED;

    // Derived from isSpeakerphoneOn(), also used to restore state on completion.
    private boolean speakerphoneWasOn = false;

    // Derived from isMicrophoneMute(), also used to restore state on completion.
    private boolean micWasMuted = false;

    /**
     * The listener receives this same set instance, so it sees later changes. Copy it there if a
     * snapshot is needed.
     */
    private final Set<AudioDevice> availableDevices = new HashSet<>();

    /**
     * activeDevice is the device last applied by setAudioDeviceInternal. selectedDevice is the
     * last user choice and is reset to NONE when that device disappears.
     */
    private AudioDevice activeDevice;

    private AudioDevice selectedDevice;

    /**
     * True from a user switch away from Bluetooth until the next audio-disconnected callback, so
     * that callback does not replace the new choice with the default.
     */
    private boolean disconnectingBluetooth;

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();

    /**
     * A single shared audio thread. Public calls post here so the routing state is changed on one
     * thread.
     */
    private final Handler handler = AudioThreadHandler.getHandler();

    /**
     * Private constructor; instances come from create().
     */
    private AudioRouterImpl(Context context, AudioRouter.AudioDeviceListener listener) {
        this.context = context;
        this.listener = listener;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        bluetoothController = BluetoothScoController.create(context, new BluetoothCallback());
        wiredHeadsetReceiver = new WiredHeadsetReceiver();
        LOG.debug("defaultAudioDevice: {}", DEFAULT_DEVICE);
    }

    private void startAudio() {
        // Repeated starts return early. A second run would overwrite the saved speaker and mic
        // values with in-call ones.
        if (state == AudioManagerState.RUNNING) {
            LOG.info("AudioManager is already active");
            return;
        }

        LOG.debug("AudioManager starts...");

        state = AudioManagerState.RUNNING;

        // Store current audio state so we can restore it when stop() is called.
        speakerphoneWasOn = audioManager.isSpeakerphoneOn();
        micWasMuted = audioManager.isMicrophoneMute();

        // Request audio focus before making any device switch.
        final var folfchange = audioManager.requestAudioFocus(
                audioFocusListener,
                AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        LOG.info("Audio focus result for VOICE_CALL={}", folfchange);

        // Start by setting MODE_IN_COMMUNICATION as default audio mode.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        // Always disable microphone mute during a call.
        setMicrophoneMute(false);

        // Set initial device states.
        selectedDevice = activeDevice = AudioDevice.NONE;
        // Cleared so that devices from an earlier run do not remain.
        availableDevices.clear();

        // Do initial selection of audio device. This setting can later be changed
        // by adding/removing a BT or wired headset.
        availableDevices.add(AudioDevice.SPEAKER_PHONE);
        // Without telephony there is no earpiece to route to.
        if (hasTelephonyFeature()) {
            availableDevices.add(AudioDevice.EARPIECE);
        }
        // The speaker was just added, so this initial selection cannot be rejected.
        setAudioDeviceInternal(DEFAULT_DEVICE);

        bluetoothController.start();

        // Register receiver for broadcast intents related to adding/removing a
        // wired headset.
        registerReceiver(wiredHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // ACTION_HEADSET_PLUG is sticky. Its current value is posted to handler after this method
        // returns, so a plugged headset replaces the speaker default.
        LOG.debug("AudioManager started");
    }

    private void stopAudio() {
        // Also skips a stop without a start, since unregisterReceiver throws for a receiver that
        // is not registered.
        if (state != AudioManagerState.RUNNING) {
            LOG.info("AudioManager already stopped: {}", state);
            return;
        }

        state = AudioManagerState.UNINITIALIZED;

        // Headset and Bluetooth event sources are detached first, so device changes are not
        // reported while the saved settings are restored.
        unregisterReceiver(wiredHeadsetReceiver);
        bluetoothController.stop();

        // Restore previously stored audio states.
        setSpeakerphone(speakerphoneWasOn);
        setMicrophoneMute(micWasMuted);

        // MODE_NORMAL is set every time; the mode in place before start is not saved.
        audioManager.setMode(AudioManager.MODE_NORMAL);

        // Abandon audio focus. Gives the previous focus owner, if any, focus.
        audioManager.abandonAudioFocus(audioFocusListener);
        LOG.debug("AudioManager stopped");
    }

    private boolean hasTelephonyFeature() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private void setSpeakerphone(boolean on) {
        // Skips the set call when the state already matches.
        if (audioManager.isSpeakerphoneOn() == on) {
            return;
        }
        audioManager.setSpeakerphoneOn(on);
    }

    private void setMicrophoneMute(boolean mute) {
        if (audioManager.isMicrophoneMute() == mute) {
            return;
        }
        audioManager.setMicrophoneMute(mute);
    }

    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The export flag exists from Android 13 (Tiramisu). NOT_EXPORTED stops other apps from
        // sending to this receiver. Passing handler makes onReceive run on the audio thread.
        if (BuildFlags.instance.isAtLeastTiramisu()) {
            context.registerReceiver(receiver, filter, null, handler,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, null, handler);
        }
    }

    private void unregisterReceiver(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    /**
     * Changes selection of the currently active audio device.
     */
    private void setAudioDeviceInternal(AudioDevice device) {
        LOG.info("setAudioDeviceInternal(device={})", device);

        // An unavailable device is ignored without changing activeDevice or notifying the
        // listener.
        if (!availableDevices.contains(device)) {
            LOG.error("Audio device not found: {}", device);
            return;
        }

        // Only the speakerphone flag is changed here; every route but the speaker turns it off.
        switch (device) {
            case SPEAKER_PHONE -> setSpeakerphone(true);
            case EARPIECE -> setSpeakerphone(false);
            case BLUETOOTH -> {
                // Ensure that the speaker phone is off if a Bluetooth connection is active.
                setSpeakerphone(false);
            }
            case WIRED_HEADSET -> setSpeakerphone(false);
            // Only NONE can reach this branch, and it is never in availableDevices.
            default -> LOG.error("Invalid audio device selection, {}", device);

        }
        // Updated and reported even when the device is already active.
        activeDevice = device;
        listener.onDevicesChanged(device, availableDevices);
    }

    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(final int focusChange) {
            // Only logged on the audio thread; a focus change does not alter routing.
            handler.post(() -> LOG.debug("onAudioFocusChange: {}", focusChange));
        }
    }

    /**
     * Selects a new audio device on the handler thread.
     */
    @Override
    public void selectDevice(AudioDevice device) {
        // Runs on the audio thread, like start and stop, so it is ordered after them.
        handler.post(() -> selectDeviceOnHandler(device));
    }

    @Override
    public void start() {
        handler.post(() -> startAudio());
    }

    @Override
    public void stop() {
        handler.post(() -> stopAudio());
    }

    private void selectDeviceOnHandler(AudioDevice device) {
        selectAudioDevice(device);
    }

    /**
     * Changes the selected audio device.
     */
    private void selectAudioDevice(AudioDevice device) {
        LOG.debug("selectAudioDevice current={} new={}", activeDevice, device);
        // Rejected when null, when not available, or outside start/stop.
        if (device == null || !availableDevices.contains(device) || state == AudioManagerState.UNINITIALIZED) {
            LOG.error("Not able to switch to {} from available {} state: {}", device, availableDevices,
                    state);
            return;
        }
        // Store user selection.
        selectedDevice = device;

        // Update device if different than active.
        if (device != activeDevice) {
            // Handle changing to and from BT separately since those are asynchronous.
            if (device == AudioDevice.BLUETOOTH) {
                LOG.debug("User selected bluetooth device. Attempting audio connection.");

                // Request BT audio; the device is set once the audio connection is reported.
                bluetoothController.connect();
            } else {
                LOG.debug("User selected non bluetooth device, switch to it directly.");

                if (activeDevice == AudioDevice.BLUETOOTH) {
                    LOG.debug("User changed from bluetooth to something else, disconnecting BT audio.");
                    // Set before the controller call, so that a disconnect report arriving after
                    // it is treated as driven by the user.
                    disconnectingBluetooth = true;
                    // Release BT audio when changing from bluetooth to something else.
                    bluetoothController.disconnect();
                }
                // selectedDevice equals device here.
                setAudioDeviceInternal(selectedDevice);
            }
        } else {
            LOG.debug("User selected device that is already active.");
        }
    }

    /**
     * Listener to bluetooth status updates.
     */
    private class BluetoothCallback implements BluetoothAudioController.BluetoothAudioListener {

        @Override
        public void onDeviceAvailable() {
            // Adding BLUETOOTH does not change activeDevice; the switch happens in
            // onAudioConnected.
            LOG.debug("Remote bluetooth device available, attempting to connect audio.");

            // Add BLUETOOTH to set of available devices.
            availableDevices.add(AudioDevice.BLUETOOTH);
            // Request BT audio connection.
            bluetoothController.connect();

            // Report the updated set of available devices.
            listener.onDevicesChanged(activeDevice, availableDevices);
        }

        @Override
        public void onDeviceUnavailable() {
            LOG.debug("Remote bluetooth device unavailable, updating device selection.");

            // Remove BLUETOOTH from set of available devices.
            availableDevices.remove(AudioDevice.BLUETOOTH);

            // Deselect bluetooth as our selected device if that was the case.
            if (selectedDevice == AudioDevice.BLUETOOTH) {
                selectedDevice = AudioDevice.NONE;
            }
            // Fall back to the default device if bluetooth was active.
            if (activeDevice == AudioDevice.BLUETOOTH) {
                setAudioDeviceInternal(DEFAULT_DEVICE);
            } else {
                listener.onDevicesChanged(activeDevice, availableDevices);
            }
        }

        @Override
        public void onAudioConnected() {
            // Any audio-connected report switches to Bluetooth, whether or not the user chose it.
            LOG.debug("Bluetooth headset audio connected, setting bluetooth as selected device.");

            // Switch to bluetooth
            setAudioDeviceInternal(AudioDevice.BLUETOOTH);
        }

        @Override
        public void onAudioDisconnected() {
            LOG.debug("Bluetooth headset audio disconnected, clearing device selection.");

            if (disconnectingBluetooth) {
                // If we are disconnecting bluetooth during a selection change
                // do not set any selection, as that happens on the selection change.
                LOG.debug("Bluetooth disconnected by user selection, do not set audio device.");
            } else {
                // Otherwise fall back to default audio device
                LOG.debug("Bluetooth disconnected by system, reset audio device.");
                setAudioDeviceInternal(DEFAULT_DEVICE);
            }
            // Cleared after each disconnect report, so only one report is treated as user-driven.
            disconnectingBluetooth = false;

            // Clear bluetooth user selection.
            if (selectedDevice == AudioDevice.BLUETOOTH) {
                selectedDevice = AudioDevice.NONE;
            }
        }
    }

    /**
     * Represents a BroadcastReceiver which handles changes in the
     * connection state of a wired headset.
     */
    private class WiredHeadsetReceiver extends BroadcastReceiver {

        // Device has state 0=unplugged or 1=plugged.
        private static final String HEADSET_EXTRA_STATE = "state";

        // Device has a microphone (1) or not (0).
        private static final String HEADSET_EXTRA_MIC = "microphone";

        // Headset name.
        private static final String HEADSET_EXTRA_NAME = "name";

        /**
         * The headset takes over immediately, and the earpiece is hidden while it is plugged in.
         */
        private void onHeadsetPlugged() {
            LOG.debug("Headset plugged in, setting headset as selected device.");
            // Add WIRED_HEADSET to set of available devices.
            availableDevices.add(AudioDevice.WIRED_HEADSET);
            // Remove EARPIECE from available devices.
            availableDevices.remove(AudioDevice.EARPIECE);
            // immediately select plugged headset.
            setAudioDeviceInternal(AudioDevice.WIRED_HEADSET);
        }

        private void onHeadsetUnplugged() {
            LOG.debug("Headset unplugged, removing headset from device list.");
            // Remove WIRED_HEADSET from set of available devices.
            availableDevices.remove(AudioDevice.WIRED_HEADSET);
            // The earpiece comes back only with telephony, matching startAudio.
            if (hasTelephonyFeature()) {
                // Add EARPIECE back to available devices.
                availableDevices.add(AudioDevice.EARPIECE);
            }
            // unset user selection.
            if (selectedDevice == AudioDevice.WIRED_HEADSET) {
                selectedDevice = AudioDevice.NONE;
            }
            // Select default audio device when the active headset disconnects
            if (activeDevice == AudioDevice.WIRED_HEADSET) {
                setAudioDeviceInternal(DEFAULT_DEVICE);
            } else {
                listener.onDevicesChanged(activeDevice, availableDevices);
            }
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Missing extras default to 0, so an intent without a state counts as unplugged.
            final int state = intent.getIntExtra(HEADSET_EXTRA_STATE, 0);
            final int microphone = intent.getIntExtra(HEADSET_EXTRA_MIC, 0);
            final String name = intent.getStringExtra(HEADSET_EXTRA_NAME);
            // isInitialStickyBroadcast is true for the plug state replayed on registration.
            LOG.debug("WiredHeadsetReceiver.onReceive: a={}, s={}, m={}, n={}, sb={}",
                    intent.getAction(),
                    (state == 0 ? "unplugged" : "plugged"),
                    (microphone == 1 ? "mic" : "no mic"),
                    name,
                    isInitialStickyBroadcast()
            );
            if (state == 1) { // state == 1 means "plugged"
                onHeadsetPlugged();
            } else { // any other state is treated as unplugged
                onHeadsetUnplugged();
            }
        }
    }

    /**
     * Construct an audio router.
     */
    public static AudioRouter create(
            Context context, AudioDeviceListener listener
    ) {
        // The only way to construct the router. Call start() before selectDevice() has any effect.
        return new AudioRouterImpl(context, listener);
    }
}

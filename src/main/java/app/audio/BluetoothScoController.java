/*
 * Tracks whether a Bluetooth headset is connected and whether SCO audio is routed to it, starts
 * and stops SCO through AudioManager, and reports changes to a listener. start registers a
 * broadcast receiver on the audio handler's thread and sets the first state from the headset
 * profile; from then on the receiver turns broadcasts into calls to transition. transition is the
 * one place that changes the shared state field and fires its side effects: it schedules the SCO
 * start, calls disconnect and notifies the listener. connect only works after start has reached
 * DEVICE_AVAILABLE, or after audio has disconnected. stop reverses start.
 */
package app.audio;

import static app.audio.BluetoothAudioController.BluetoothScoState.AUDIO_CONNECTED;
import static app.audio.BluetoothAudioController.BluetoothScoState.AUDIO_CONNECTING;
import static app.audio.BluetoothAudioController.BluetoothScoState.AUDIO_DISCONNECTED;
import static app.audio.BluetoothAudioController.BluetoothScoState.DEVICE_AVAILABLE;
import static app.audio.BluetoothAudioController.BluetoothScoState.DEVICE_UNAVAILABLE;
import static app.audio.BluetoothAudioController.BluetoothScoState.UNINITIALIZED;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Process;

import app.audio.BluetoothAudioController.BluetoothAudioListener;
import app.audio.BluetoothAudioController.BluetoothScoState;
import app.util2.BuildFlags;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BluetoothScoController implements BluetoothAudioController {
    private static final Logger LOG = LoggerFactory.getLogger(BluetoothScoController.class);

    private final Context context;
    private final AudioManager audioManager;
    private final BluetoothAudioListener listener;
    private final BroadcastReceiver receiver;
    /**
     * onReceive runs on this handler, and so does the delayed SCO start posted by transition.
     */
    private final Handler handler = AudioThreadHandler.getHandler();
    /**
     * Stays UNINITIALIZED until start succeeds and again after stop; in that state the receiver
     * drops every broadcast.
     */
    private BluetoothScoState state = UNINITIALIZED;

    /**
     * Private; instances come from create.
     */
    private BluetoothScoController(Context context, BluetoothAudioListener listener) {
        this.context = context;
        this.listener = listener;
        this.audioManager = getAudioManager(context);
        this.receiver = new ScoStateReceiver();
    }

    /**
     * Runs 500 ms after the switch to AUDIO_CONNECTING. It checks the state again because in that
     * gap a broadcast or stop may have moved it, and then SCO must not be started.
     */
    private void startScoConnection() {
        if (state == AUDIO_CONNECTING) {
            LOG.info("Start bluetooth connection");
            audioManager.startBluetoothSco();
        } else {
            LOG.info("Audio is not connecting, do not start bluetooth.");
        }
    }

    static BluetoothScoController create(Context context, BluetoothAudioListener listener) {
        return new BluetoothScoController(context, listener);
    }

    private AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Asks about the calling process's own pid and uid, and is true only for PERMISSION_GRANTED.
     */
    private static boolean hasPermission(Context context, String permission) {
        int perm = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isScoOn() {
        return audioManager.isBluetoothScoOn();
    }

    /**
     * Headset profile connection changes, SCO audio state updates and adapter on/off changes;
     * these are the only actions onReceive handles.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    private void registerScoReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        // On Tiramisu and later the receiver is registered as not exported, so other apps cannot
        // send it broadcasts. The null permission means senders need no permission, and the
        // handler makes onReceive run on that handler's thread.
        if (BuildFlags.instance.isAtLeastTiramisu()) {
            context.registerReceiver(receiver, intentFilter, null, handler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter, null, handler);
        }
    }

    private void unregisterScoReceiver(BroadcastReceiver receiver) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when start returned before registering; stop calls this anyway,
        // so the error is only logged.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LOG.warn("Unable to unregister bluetooth receiver: {}", String.valueOf(e));
        }
    }

    private class ScoStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LOG.debug("Received action: {} while in state {}", action, BluetoothScoController.this.state);

            // Broadcasts from before start or after stop must not drive transitions or reach the
            // listener.
            if (state == UNINITIALIZED) {
                LOG.debug("Received bluetooth broadcast while uninitialized, ignoring.");
                return;
            }

            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {

                // Bluetooth head set connection state change.
                final int s = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                LOG.debug(
                        "BluetoothConnectionReceiver.onReceive: a=ACTION_CONNECTION_STATE_CHANGED, "
                                + "s={}, Bluetooth state: {}",
                        s, BluetoothScoController.this.state);
                // Disconnected maps to DEVICE_UNAVAILABLE and connected to DEVICE_AVAILABLE; the
                // connecting and disconnecting states are in-between steps and leave the state as
                // it is.
                switch (s) {
                    case BluetoothAdapter.STATE_DISCONNECTED:
                        transition(DEVICE_UNAVAILABLE);
                        break;
                    case BluetoothAdapter.STATE_CONNECTED:
                        transition(DEVICE_AVAILABLE);
                        break;
                    case BluetoothAdapter.STATE_CONNECTING:
                    case BluetoothAdapter.STATE_DISCONNECTING:
                        break;
                    default:
                        LOG.error("Invalid bluetooth state {}", s);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int s = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                LOG.debug(
                        "BluetoothConnectionReceiver.onReceive: a=ACTION_STATE_CHANGED, "
                                + "s={}, Bluetooth state: {}",
                        s, BluetoothScoController.this.state);
                // Only turning the adapter off matters; after the adapter turns on, the headset
                // connection broadcast marks the device available.
                if (s == BluetoothAdapter.STATE_OFF) {
                    transition(DEVICE_UNAVAILABLE);
                }
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                final int s = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
                final int ps = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
                LOG.debug("BluetoothConnectionReceiver.onReceive: a=ACTION_SCO_AUDIO_STATE_UPDATED, "
                                + "state={}, prev state={},sb={}, Bluetooth state: {}",
                        s,
                        ps,
                        isInitialStickyBroadcast(),
                        BluetoothScoController.this.state);

                switch (s) {
                    case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                        LOG.debug("+++ Bluetooth audio SCO is now connecting...");
                        break;
                    case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                        // A CONNECTED update counts only while a connect request is pending;
                        // otherwise only a warning is logged and the state stays the same.
                        if (state == AUDIO_CONNECTING) {
                            LOG.debug("+++ Bluetooth audio SCO is now connected");
                            transition(AUDIO_CONNECTED);
                        } else {
                            LOG.warn("Unexpected state AudioManager.STATE_CONNECTED");
                        }

                        break;
                    case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                        // The sticky broadcast handed over at registration repeats the last known
                        // SCO state, so a disconnected value from it is not a new drop.
                        if (isInitialStickyBroadcast()) {
                            LOG.debug("Ignoring audio disconnected sticky broadcast.");
                            return;
                        }

                        // Losing the device has already stopped SCO and told the listener;
                        // handling this event too would move the state back to AUDIO_DISCONNECTED
                        // and fire onAudioDisconnected a second time.
                        if (state == DEVICE_UNAVAILABLE) {
                            LOG.debug("Got audio disconnected event after device became unavailable, ignoring.");
                            return;
                        }

                        transition(AUDIO_DISCONNECTED);
                        break;
                    default:
                        LOG.debug("Do nothing with audio manager state {} ", s);
                        break;
                }
            }
            LOG.debug("onReceive done: Bluetooth state={}", BluetoothScoController.this.state);
        }
    }

    /**
     * Sets the new state before running side effects, so listener callbacks see it. There is no
     * same-state check: two DEVICE_AVAILABLE transitions fire onDeviceAvailable twice.
     */
    private void transition(BluetoothScoState next) {
        BluetoothScoState previous = state;
        LOG.debug("transitionBluetoothState from {} to {}", previous, next);
        this.state = next;

        if (next == AUDIO_CONNECTING) {
            LOG.debug("Attempting to connect to Bluetooth audio after 500 ms");
            handler.postDelayed(() -> startScoConnection(), 500);
        } else if (next == DEVICE_UNAVAILABLE && previous != UNINITIALIZED) {
            LOG.debug("Headset has disconnected, firing unavailable event and stopping audio.");
            disconnect();
            listener.onDeviceUnavailable();
        } else if (next == DEVICE_AVAILABLE) {
            LOG.debug("Headset is available but not routing audio, firing available event.");
            listener.onDeviceAvailable();
        } else if (next == AUDIO_CONNECTED) {
            LOG.debug("Audio connection succeeded, firing connected event.");
            listener.onAudioConnected();
        } else if (next == AUDIO_DISCONNECTED) {
            LOG.debug("Audio connection failed or disconnected, switching off audio.");
            disconnect();
            listener.onAudioDisconnected();
        } else {
            LOG.debug("No action needed for transition from {} to {}", previous, next);
        }
    }

    /**
     * Starts an asynchronous attempt. The listener hears of success through onAudioConnected once
     * the SCO CONNECTED broadcast arrives; a call in any other state is logged and ignored.
     */
    @Override
    public void connect() {
        LOG.debug("connectAudio: Bluetooth state={}, SCO is on: {}", state, isScoOn());

        if (state == AUDIO_DISCONNECTED || state == DEVICE_AVAILABLE) {
            LOG.debug("Starting Bluetooth SCO and wait for ACTION_SCO_AUDIO_STATE_UPDATED...");
            transition(AUDIO_CONNECTING);
        } else {
            LOG.error("Unable to attempt audio connection when state is not disconnected or available.");
            return;
        }

        LOG.info("connectAudio done: Bluetooth state={}, SCO is on: {}", state, isScoOn());
    }

    /**
     * Changes no state itself; transition calls it when the device is lost or audio drops, and
     * callers may also call it directly.
     */
    @Override
    public void disconnect() {
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
    }

    /**
     * Each early return before registration leaves the state UNINITIALIZED with no receiver
     * registered. If reading the profile state throws SecurityException, the receiver stays
     * registered, but because the state is still UNINITIALIZED it ignores broadcasts until stop
     * unregisters it.
     */
    @Override
    public void start() {
        LOG.debug("start");
        if (!hasPermission(context, Manifest.permission.BLUETOOTH)) {
            LOG.warn("Process (pid={}) lacks BLUETOOTH permission", Process.myPid());
            return;
        }

        if (state != UNINITIALIZED) {
            LOG.info("Bluetooth is already started");
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            LOG.warn("Device does not support Bluetooth");
            return;
        }

        if (!audioManager.isBluetoothScoAvailableOffCall()) {
            LOG.error("Bluetooth SCO audio is not available off call");
            return;
        }

        // The receiver is registered before the initial read, so a headset change that happens
        // after the read still arrives as a broadcast.
        registerScoReceiver(receiver, createIntentFilter());

        try {
            int profileConnectionState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);

            // Only a fully connected headset counts. For example, a profile that is still
            // connecting starts as DEVICE_UNAVAILABLE and then moves to DEVICE_AVAILABLE when its
            // connected broadcast comes.
            if (profileConnectionState == BluetoothProfile.STATE_CONNECTED) {
                transition(DEVICE_AVAILABLE);
            } else {
                transition(DEVICE_UNAVAILABLE);
            }
        } catch (SecurityException e) {
            LOG.warn("Not able to get initial connection state as permission is not granted.");
            return;
        }

        LOG.debug("start done: Bluetooth state={}", state);
    }

    /**
     * Moves to DEVICE_UNAVAILABLE first so SCO is stopped and the listener is told, unless the
     * controller was never started. It then unregisters and goes to UNINITIALIZED, which lets
     * start run again.
     */
    @Override
    public void stop() {
        LOG.debug("stop: Bluetooth state={}", state);

        transition(DEVICE_UNAVAILABLE);

        if (receiver != null) {
            unregisterScoReceiver(receiver);
        }

        transition(UNINITIALIZED);

        LOG.debug("stop done: Bluetooth state={}", state);
    }
}

/*
 * Tracks whether a Bluetooth headset is present and whether SCO audio is routed to it, and reports
 * each change to a BluetoothEventsListener. start checks permission, the adapter and off-call SCO
 * support, registers a receiver for headset connection, adapter state and SCO audio broadcasts,
 * then seeds the state from the headset profile. The broadcasts and connectAudio all drive
 * transitionBluetoothState, which is the only method that changes bluetoothState after
 * construction, and which fires listener callbacks and starts or stops SCO. connectAudio enters
 * AUDIO_CONNECTING, which posts a delayed SCO start; a later SCO connected broadcast finishes the
 * move to AUDIO_CONNECTED. stop reports unavailability, unregisters the receiver and returns to
 * UNINITIALIZED, so start can run again.
 */
package org.quadenex.hardware;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Process;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SabhaBluetoothManager implements DeviceBluetoothManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SabhaBluetoothManager.class);
    private final AudioManager nativeAudioManager;
    private final Context context;
    /**
     * Starts as UNINITIALIZED; while it stays there, onReceive ignores every broadcast.
     */
    private State bluetoothState;
    /**
     * Obtained from AudioHandlerSingleton; receiver callbacks and the delayed connectBluetooth
     * both run on its thread.
     */
    private final Handler audioHandler;
    private final BluetoothEventsListener eventsListener;
    /**
     * Created once, so start and stop register and unregister the same instance.
     */
    private final BroadcastReceiver bluetoothConnectionReceiver;

    /**
     * Registers nothing and touches no Bluetooth state; that waits for start.
     */
    private SabhaBluetoothManager(Context context, BluetoothEventsListener eventsListener) {
        this.bluetoothState = State.UNINITIALIZED;
        this.audioHandler = AudioHandlerSingleton.getHandler();
        LOGGER.debug("AppRTCBluetoothManager constructor");
        this.context = context;
        this.eventsListener = eventsListener;
        this.nativeAudioManager = this.getAudioManager(context);
        this.bluetoothConnectionReceiver = new SabhaBluetoothManager.BluetoothConnectionReceiver();
    }

    /**
     * Used only for log text. Profile connection states 0 to 3 and adapter states 10 to 13 share
     * one table, and any other value gives INVALID.
     */
    private String bluetoothAdapterStateToString(int state) {
        switch (state) {
            case 0:
                return "DISCONNECTED";
            case 1:
                return "CONNECTING";
            case 2:
                return "CONNECTED";
            case 3:
                return "DISCONNECTING";
            case 10:
                return "OFF";
            case 11:
                return "TURNING_ON";
            case 12:
                return "ON";
            case 13:
                return "TURNING_OFF";
            default:
                return "INVALID";
        }
    }

    /**
     * Runs on audioHandler 500 ms after AUDIO_CONNECTING is entered. It rechecks the state because
     * a broadcast or stop may have moved it during the delay, and in that case SCO is not started.
     */
    private void connectBluetooth() {
        if (this.bluetoothState == State.AUDIO_CONNECTING) {
            LOGGER.debug("Start bluetooth connection");
            this.nativeAudioManager.startBluetoothSco();
        } else {
            LOGGER.info("Audio is not connecting, do not start bluetooth.");
        }
    }

    /**
     * The constructor is private, so instances are made only through this package-private factory.
     */
    static SabhaBluetoothManager create(Context context, BluetoothEventsListener eventsListener) {
        return new SabhaBluetoothManager(context, eventsListener);
    }

    private AudioManager getAudioManager(Context context) {
        // The cast assumes the "audio" system service is an AudioManager.
        return (AudioManager)context.getSystemService("audio");
    }

    private static boolean hasPermission(Context context, String permission) {
        // Checks the permission for this process's own pid and uid; only a result of 0 counts as
        // held.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == 0;
    }

    private boolean isScoOn() {
        return this.nativeAudioManager.isBluetoothScoOn();
    }

    /**
     * Built fresh on each start with the three actions that onReceive handles.
     */
    private IntentFilter makeBluetoothConnectionIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        return intentFilter;
    }

    private void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        // Passing audioHandler makes onReceive run on that handler's thread, so broadcasts and the
        // delayed connectBluetooth never run at the same time.
        this.context.registerReceiver(receiver, intentFilter, (String)null, this.audioHandler);
    }

    /**
     * Used only for log text; -1 to 2 have names, and any other value gives INVALID.
     */
    private String scoAudioStateToString(int state) {
        switch (state) {
            case -1:
                return "SCO_AUDIO_ERROR";
            case 0:
                return "SCO_AUDIO_DISCONNECTED";
            case 1:
                return "SCO_AUDIO_CONNECTED";
            case 2:
                return "SCO_AUDIO_CONNECTING";
            default:
                return "INVALID";
        }
    }

    /**
     * The new state is stored before any side effect, so a listener that calls getState sees it.
     * Example: from DEVICE_AVAILABLE, connectAudio enters AUDIO_CONNECTING and connectBluetooth is
     * posted for 500 ms later; an SCO connected broadcast then enters AUDIO_CONNECTED and fires
     * onBluetoothAudioConnected.
     */
    private void transitionBluetoothState(State newState) {
        State prevState = this.bluetoothState;
        LOGGER.debug("transitionBluetoothState from " + prevState + " to " + newState);
        this.bluetoothState = newState;
        if (newState == State.AUDIO_CONNECTING) {
            LOGGER.debug("Attempting to connect to Bluetooth audio after 500 ms");
            this.audioHandler.postDelayed(this::connectBluetooth, 500);
        } else if (newState == State.DEVICE_UNAVAILABLE && prevState != State.UNINITIALIZED) {
            LOGGER.debug("Headset has disconnected, firing unavailable event and stopping audio.");
            this.disconnectBluetooth();
            this.eventsListener.onBluetoothUnavailable();
        } else if (newState == State.DEVICE_AVAILABLE) {
            LOGGER.debug("Headset is available but not routing audio, firing available event.");
            this.eventsListener.onBluetoothDeviceAvailable();
        } else if (newState == State.AUDIO_CONNECTED) {
            LOGGER.debug("Audio connection succeeded, firing connected event.");
            this.eventsListener.onBluetoothAudioConnected();
        } else if (newState == State.AUDIO_DISCONNECTED) {
            LOGGER.debug("Audio connection failed or disconnected, switching off audio.");
            this.disconnectBluetooth();
            this.eventsListener.onBluetoothAudioDisconnected();
        } else {
            LOGGER.debug("No action needed for transition from " + prevState + " to " + newState);
        }

    }

    private void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            // Android throws IllegalArgumentException when the receiver is not registered, for
            // example if start never got as far as registering it.
            this.context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Unable to unregister bluetooth receiver: " + e);
        }

    }

    /**
     * The result is asynchronous. This only enters AUDIO_CONNECTING, and success arrives later as
     * onBluetoothAudioConnected. From any state other than AUDIO_DISCONNECTED or DEVICE_AVAILABLE,
     * it logs and leaves the state unchanged.
     */
    public void connectAudio() {
        LOGGER.debug("connectAudio: Bluetooth state=" + this.bluetoothState + ", SCO is on: " + this.isScoOn());
        if (this.bluetoothState != State.AUDIO_DISCONNECTED && this.bluetoothState != State.DEVICE_AVAILABLE) {
            LOGGER.error("Unable to attempt audio connection when state is not disconnected or available.");
        } else {
            LOGGER.debug("Starting Bluetooth SCO and wait for ACTION_SCO_AUDIO_STATE_UPDATED...");
            this.transitionBluetoothState(State.AUDIO_CONNECTING);
            LOGGER.debug("connectAudio done: Bluetooth state=" + this.bluetoothState + ", SCO is on: " + this.isScoOn());
        }
    }

    /**
     * Also called from the transitions to DEVICE_UNAVAILABLE and AUDIO_DISCONNECTED. It ends the
     * SCO link and clears the SCO routing flag.
     */
    public void disconnectBluetooth() {
        this.nativeAudioManager.stopBluetoothSco();
        this.nativeAudioManager.setBluetoothScoOn(false);
    }

    public State getState() {
        return this.bluetoothState;
    }

    /**
     * The checks run in order: permission, then already started, then adapter present, then SCO
     * usable off call. If any check fails, the state stays UNINITIALIZED.
     */
    public void start() {
        LOGGER.debug("start");
        if (!hasPermission(this.context, "android.permission.BLUETOOTH")) {
            LOGGER.warn("Process (pid=" + Process.myPid() + ") lacks BLUETOOTH permission");
        } else if (this.bluetoothState != State.UNINITIALIZED) {
            LOGGER.info("Bluetooth is already started");
        } else {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                LOGGER.warn("Device does not support Bluetooth");
            } else {
                if (this.nativeAudioManager.isBluetoothScoAvailableOffCall()) {
                    // The receiver is registered before the initial state is read, so a change in
                    // between still arrives as a broadcast.
                    this.registerReceiver(this.bluetoothConnectionReceiver, this.makeBluetoothConnectionIntentFilter());
                    try {
                        // Headset profile (1) in connected state (2) means a device is available.
                        int profileConnectionState = adapter.getProfileConnectionState(1);
                        this.transitionBluetoothState(profileConnectionState == 2 ? State.DEVICE_AVAILABLE : State.DEVICE_UNAVAILABLE);
                    } catch (SecurityException e) {
                        LOGGER.warn("Not able to get initial connection state as permission is not granted.");
                        return;
                    }

                    LOGGER.debug("start done: Bluetooth state=" + this.bluetoothState);
                } else {
                    LOGGER.error("Bluetooth SCO audio is not available off call");
                }

            }
        }
    }

    public void stop() {
        LOGGER.debug("stop: Bluetooth state=" + this.bluetoothState);
        // Unless the manager was never started, this stops SCO and fires onBluetoothUnavailable,
        // even when the state was already DEVICE_UNAVAILABLE.
        this.transitionBluetoothState(State.DEVICE_UNAVAILABLE);
        if (this.bluetoothConnectionReceiver != null) {
            this.unregisterReceiver(this.bluetoothConnectionReceiver);
        }

        // Reaching UNINITIALIZED lets a later start run again and makes any late broadcast a
        // no-op.
        this.transitionBluetoothState(State.UNINITIALIZED);
        LOGGER.debug("stop done: Bluetooth state=" + this.bluetoothState);
    }

    private class BluetoothConnectionReceiver extends BroadcastReceiver {
        private BluetoothConnectionReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SabhaBluetoothManager.LOGGER.debug("Received action: " + action + " while in state " + SabhaBluetoothManager.this.bluetoothState);
            // This guard covers broadcasts that arrive before start seeds the state, or after
            // stop.
            if (SabhaBluetoothManager.this.bluetoothState == State.UNINITIALIZED) {
                SabhaBluetoothManager.LOGGER.debug("Received bluetooth broadcast while uninitialized, ignoring.");
            } else {
                if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                    // A missing extra defaults to 0, DISCONNECTED in the table above. Only 0 and 2
                    // (CONNECTED) cause a transition, so CONNECTING and DISCONNECTING are only
                    // logged.
                    int s = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                    SabhaBluetoothManager.LOGGER.debug("BluetoothConnectionReceiver.onReceive: a=ACTION_CONNECTION_STATE_CHANGED, s=" + SabhaBluetoothManager.this.bluetoothAdapterStateToString(s) + ", Bluetooth state: " + SabhaBluetoothManager.this.bluetoothState);
                    switch (s) {
                        case 0:
                            SabhaBluetoothManager.this.transitionBluetoothState(State.DEVICE_UNAVAILABLE);
                            break;
                        case 2:
                            SabhaBluetoothManager.this.transitionBluetoothState(State.DEVICE_AVAILABLE);
                    }
                } else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
                    // A missing extra defaults to 10, OFF in the table above. Only OFF makes the
                    // headset unavailable, and the other adapter states are only logged.
                    int s = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 10);
                    SabhaBluetoothManager.LOGGER.debug("BluetoothConnectionReceiver.onReceive: a=ACTION_STATE_CHANGED, s=" + SabhaBluetoothManager.this.bluetoothAdapterStateToString(s) + ", Bluetooth state: " + SabhaBluetoothManager.this.bluetoothState);
                    if (s == 10) {
                        SabhaBluetoothManager.this.transitionBluetoothState(State.DEVICE_UNAVAILABLE);
                    }
                } else if ("android.media.ACTION_SCO_AUDIO_STATE_UPDATED".equals(action)) {
                    int s = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", 0);
                    int prevState = intent.getIntExtra("android.media.extra.SCO_AUDIO_PREVIOUS_STATE", 0);
                    SabhaBluetoothManager.LOGGER.debug("BluetoothConnectionReceiver.onReceive: a=ACTION_SCO_AUDIO_STATE_UPDATED, state=" + SabhaBluetoothManager.this.scoAudioStateToString(s) + ", prev state=" + SabhaBluetoothManager.this.scoAudioStateToString(prevState) + ",sb=" + this.isInitialStickyBroadcast() + ", Bluetooth state: " + SabhaBluetoothManager.this.bluetoothState);
                    switch (s) {
                        case 0:
                            // When the receiver registers, the sticky broadcast replays the last
                            // SCO state. Acting on a stale disconnect would stop SCO and fire
                            // onBluetoothAudioDisconnected right after start.
                            if (this.isInitialStickyBroadcast()) {
                                SabhaBluetoothManager.LOGGER.debug("Ignoring audio disconnected sticky broadcast.");
                                return;
                            } else if (SabhaBluetoothManager.this.bluetoothState == State.DEVICE_UNAVAILABLE) {
                                SabhaBluetoothManager.LOGGER.debug("Got audio disconnected event after device became unavailable, ignoring.");
                                return;
                            } else {
                                SabhaBluetoothManager.this.transitionBluetoothState(State.AUDIO_DISCONNECTED);
                            }
                            break;
                        case 1:
                            // This completes a connection only if connectAudio started one. An SCO
                            // link that opens while the manager is in any other state is logged,
                            // and the state does not change.
                            if (SabhaBluetoothManager.this.bluetoothState == State.AUDIO_CONNECTING) {
                                SabhaBluetoothManager.LOGGER.debug("+++ Bluetooth audio SCO is now connected");
                                SabhaBluetoothManager.this.transitionBluetoothState(State.AUDIO_CONNECTED);
                            } else {
                                SabhaBluetoothManager.LOGGER.warn("Unexpected state AudioManager.STATE_CONNECTED");
                            }
                            break;
                        case 2:
                            // The state stays AUDIO_CONNECTING until the connected or disconnected
                            // broadcast arrives.
                            SabhaBluetoothManager.LOGGER.debug("+++ Bluetooth audio SCO is now connecting...");
                    }
                }

                SabhaBluetoothManager.LOGGER.debug("onReceive done: Bluetooth state=" + SabhaBluetoothManager.this.bluetoothState);
            }
        }
    }
}

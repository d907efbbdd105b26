/*
 * Lazily creates a single background HandlerThread named "AudioHandler" and returns a Handler
 * bound to its looper, so every caller posts work onto one thread.
 */
package app.audio;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Audio thread handler
 */
public final class AudioThreadHandler {

    private final Handler handler;

    private static AudioThreadHandler instance;

    private AudioThreadHandler() {
        HandlerThread handlerThread = new HandlerThread("AudioHandler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Synchronized so concurrent first calls create only one thread.
     */
    public static synchronized Handler getHandler() {
        if (instance == null) {
            instance = new AudioThreadHandler();
        }
        return instance.handler;
    }
}

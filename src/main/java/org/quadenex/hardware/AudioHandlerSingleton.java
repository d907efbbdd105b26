package org.quadenex.hardware;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Singleton to provide audio handler globally.
 */
public final class AudioHandlerSingleton {
    /**
     * Singleton instance
     */
    private static AudioHandlerSingleton INSTANCE;
    /**
     * The audio handler that belongs to audio handler thread.
     */
    private final Handler audioHandler;

    /**
     * Private singleton constructor
     */
    private AudioHandlerSingleton() {
        // The thread must be started before getLooper, which returns null otherwise. It is never
        // quit, so the handler lasts as long as the process.
        final HandlerThread audioHandlerThread = new HandlerThread("AudioHandler");
        audioHandlerThread.start();
        audioHandler = new Handler(audioHandlerThread.getLooper());
    }

    /**
     * Provides the audio handler
     *
     * @return audio handler
     */
    public static synchronized Handler getHandler() {
        // Created on the first call; every later caller gets the same handler and thread.
        if(INSTANCE == null) {
            INSTANCE = new AudioHandlerSingleton();
        }
        return INSTANCE.audioHandler;
    }
}

/*
 * Builds the ringtone-usage audio attributes and a new, unconfigured media player on each call.
 */
package app.call.ui

import android.media.AudioAttributes
import android.media.MediaPlayer

internal object AudioPlayerFactory {

    fun createAudioAttributes(): AudioAttributes {
        return AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .build()
    }

    fun createMediaPlayer(): MediaPlayer {
        return MediaPlayer()
    }
}

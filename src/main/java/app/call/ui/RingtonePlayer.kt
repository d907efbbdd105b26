package app.call.ui

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator
import mu.KLogging
import net.quaritor.sabhalib.StyleIds

/**
 * Default implementation of [RingtoneController] that plays audio,
 * vibrates and logs events.
 */
class RingtonePlayer(
    private val context: Context
) : RingtoneController {
    /** Logs audio focus changes. */
    private val onAudioFocusChange = { focusChange: Int ->
        logger.debug { "Audio focus changed to $focusChange" }
    }

    // Single listener instance so that abandoning focus matches the earlier request.
    private val audioFocusListener =
        AudioManager.OnAudioFocusChangeListener { focusChange -> onAudioFocusChange(focusChange) }

    private var mediaPlayer: MediaPlayer? = null
    private var vibrating: Boolean = false

    override fun play() {
        logger.debug { "playRingtoneOrVibrate" }

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val attributes = AudioPlayerFactory.createAudioAttributes()

        // In silent mode nothing is played and no player is created, so a later call checks the
        // ringer mode again.
        if (audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT) {
            logger.debug {
                "Device in silent mode, no need to play " +
                        "ringtone or vibrate"
            }
            return
        }

        // A non-null player means a ring is already set up, so repeated calls do nothing until
        // stop clears it.
        if (mediaPlayer == null) {
            mediaPlayer = AudioPlayerFactory.createMediaPlayer()
            // prepareAsync returns before the data is ready, so focus is requested and playback
            // starts only here, once the player is prepared.
            mediaPlayer?.setOnPreparedListener { mediaPlayer ->

                /**
                 * Called once the media player is prepared and can play.
                 */
                try {
                    logger.debug { "Requesting audio focus for ring" }
                    audioManager.requestAudioFocus(
                        audioFocusListener,
                        AudioManager.STREAM_RING,
                        AudioManager.AUDIOFOCUS_GAIN
                    )
                    mediaPlayer.start()
                } catch (throwable: Throwable) {
                    logger.error { "playRingtoneOrVibrate failed with : $throwable" }
                    // ensure audio focus gets removed
                    audioManager.abandonAudioFocus(audioFocusListener)
                }

            }
            // Looping and attributes are set before preparing, because MediaPlayer applies audio
            // attributes at prepare time.
            mediaPlayer?.isLooping = true
            mediaPlayer?.setAudioAttributes(attributes)
            try {
                val assetFileDescriptor =
                    context.resources.openRawResourceFd(StyleIds.ringtone)
                try {
                    mediaPlayer?.setDataSource(
                        assetFileDescriptor.fileDescriptor,
                        assetFileDescriptor.startOffset,
                        assetFileDescriptor.length
                    )
                } finally {
                    // MediaPlayer allows the descriptor to be closed once setDataSource has returned.
                    assetFileDescriptor.close()
                }
                mediaPlayer?.prepareAsync()
            } catch (e: Exception) {
                logger.error { "playRingtoneOrVibrate failed with : $e" }
                // Releasing and clearing the player lets the next play try again; the
                // vibration check below still runs.
                mediaPlayer?.release()
                mediaPlayer = null
            }
        } else {
            logger.debug { "Already playing ringtone or vibration, no need to play." }
            return
        }

        if (audioManager.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            @Suppress("DEPRECATION")
            vibrator.vibrate(longArrayOf(0L, 700L, 500L), 1)
            // This flag lets stop cancel only a vibration that this class started.
            vibrating = true
        }
    }

    override fun stop() {
        try {
            // stop throws IllegalStateException when the player never reached a playable state,
            // for example when called before preparation finished.
            mediaPlayer?.stop()
        } catch (e: IllegalStateException) {
            logger.warn("Tried to stop ringtone when its not playing: $e")
        }
        mediaPlayer?.release()
        mediaPlayer = null

        if (vibrating) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

            @Suppress("DEPRECATION")
            vibrator.cancel()
            vibrating = false
        }

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Focus is matched by listener, so this must be the same instance that was passed to
        // requestAudioFocus.
        audioManager.abandonAudioFocus(audioFocusListener)
    }

    companion object : KLogging()
}

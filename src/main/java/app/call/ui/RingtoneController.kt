package app.call.ui

/** Plays the incoming-call ring (or vibration) until it is stopped. */
interface RingtoneController {
    fun play()

    fun stop()
}

package app.audio2

import peer.call.MediaTrackState

fun AudioCallEvent.describeState(): String {
    return when (this) {
        else -> javaClass.simpleName
    }
}

fun AudioCallEvent.toAudioState(): MediaTrackState {
    return when (this) {
        is NullAudioSource -> MediaTrackState.ENDED
        is EndedAudio -> MediaTrackState.ENDED
        is MutedAudio -> MediaTrackState.MUTED
        is CallDisconnectEvent -> MediaTrackState.LIVE
    }
}

/**
 * Kept in line with toAudioState: only the LIVE state counts as live.
 */
fun AudioCallEvent.isLive(): Boolean {
    return when (this) {
        is CallDisconnectEvent -> true
        else -> false
    }
}

/*
 * Keeps the audio and video track list last reported for each call, keyed by room and inviter, and
 * answers which state a call's track of a given kind is in. putMediaState pads each list so that
 * it always holds both kinds before storing it. The factory reads video and audio states from here
 * when it builds a SabhaPeerCallInfo. Entries stay until removeMediaState drops one call or
 * clearMediaStates drops them all.
 */
package net.quaritor.sabhalib.peerconnection

import org.quadenex.peerconnection.SabhaMediaTrackDescription as i
import org.quadenex.peerconnection.SabhaMediaTrackKind as j_2
import org.quadenex.peerconnection.SabhaMediaTrackSourceType as k_2
import org.quadenex.peerconnection.SabhaMediaTrackState as l_2

import org.quadenex.peerconnection.PeerCallInfo

class SabhaMediaStatesHolder {
    //todo: does it has to be concurrent/thread-safe?
    private val mediaStates = HashMap<String, List<i>>()

    fun clearMediaStates() = mediaStates.clear()

    /**
     * Returns null when no list is stored for the call, otherwise the state of the first track of
     * that kind. A stored list always holds both kinds, so a null result means the call was never
     * stored or was removed.
     */
    fun getTrackState(peerCallInfo: PeerCallInfo, kind: j_2): l_2? {
        return mediaStates[peerCallInfo.uniqueIdentifier]?.let { trackList ->
            trackList.firstOrNull { track -> track.kind == kind }?.state
        }
    }

    fun putMediaState(peerCallInfo: PeerCallInfo, tracks: List<i>) {
        mediaStates[peerCallInfo.uniqueIdentifier] = addTracksAsEndedIfMissed(tracks)
    }

    fun removeMediaState(peerCallInfo: PeerCallInfo) {
        mediaStates.remove(peerCallInfo.uniqueIdentifier)
    }

    /**
     * Copies the list only when something must be added, and returns the input itself when both
     * kinds are already present. For example, a list holding only an AUDIO track gets one ENDED
     * CAMERA video entry appended, and an empty list gets both an ENDED video entry and an ENDED
     * MIC audio entry.
     */
    private fun addTracksAsEndedIfMissed(list: List<i>): List<i> {
        var updatedList: MutableList<i>? = null
        if (!list.any { it.kind == j_2.VIDEO }) {
            updatedList = list.toMutableList()
            updatedList.add(i("", j_2.VIDEO, k_2.CAMERA, l_2.ENDED))
        }
        if (!list.any { it.kind == j_2.AUDIO }) {
            // Reuses the copy made for video, so both added entries land in the same list.
            if (updatedList == null) {
                updatedList = list.toMutableList()
            }
            updatedList.add(i("", j_2.AUDIO, k_2.MIC, l_2.ENDED))
        }

        return updatedList ?: list
    }

    /**
     * The key is the room id followed by the inviter as text, with no separator; the factory reads these as room
     * id and inviter.
     */
    private val PeerCallInfo.uniqueIdentifier: String get() = "${this.roomId}${this.inviteUser}"
}

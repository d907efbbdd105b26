/*
 * Bundles a stream id with its audio and video track descriptions as the value published on the
 * tracks flow, with equality defined over the ids and states.
 */
package org.quadenex.peerconnection

/*
* Holds the local media stream id together with the descriptions of its audio and video tracks.
* */
open class TrackDescriptions(
    val id: String,
    val audioDesc: SabhaMediaTrackDescription,
    val videoDesc: SabhaMediaTrackDescription
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackDescriptions) return false
        // Two instances are equal when the stream id and each track's id and state match, and
        // StateFlow uses this equality to drop repeated updates.
        return this.id == other.id
                && this.audioDesc.id == other.audioDesc.id
                && this.audioDesc.state == other.audioDesc.state
                && this.videoDesc.id == other.videoDesc.id
                && this.videoDesc.state == other.videoDesc.state
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + audioDesc.hashCode()
        result = 31 * result + videoDesc.hashCode()
        return result
    }
}

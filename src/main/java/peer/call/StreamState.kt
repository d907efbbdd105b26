/*
 * Snapshot of a stream's id and its audio and video track descriptors, used as the value published
 * by the media controller.
 */
package peer.call

open class StreamState(
    val id: String,
    val audioDesc: MediaTrackInfo,
    val videoDesc: MediaTrackInfo
) {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is StreamState)
            return false

        // Only the stream id and each track's id and state are compared; other descriptor fields
        // are not.
        return id == other.id
                && audioDesc.id == other.audioDesc.id
                && audioDesc.state == other.audioDesc.state
                && videoDesc.id == other.videoDesc.id
                && videoDesc.state == other.videoDesc.state
    }

    override fun hashCode(): Int {
        var hash = id.hashCode()
        hash = 31 * hash + audioDesc.hashCode()
        hash = 31 * hash + videoDesc.hashCode()
        return hash
    }
}

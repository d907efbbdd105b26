/*
 * Converts MediaTrackInfo to and from SabhaTrackJson for Moshi, mapping kind, source type and
 * state through the track enums' fromValue lookups and value fields.
 */
package net.quaritor.sabhalib.data.protocol.signaling.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Locale
import peer.call.MediaTrackInfo
import peer.call.MediaTrackKind
import peer.call.MediaTrackSourceType
import peer.call.MediaTrackState
import net.quaritor.sabhalib.data.protocol.signaling.SabhaTrackJson

internal class SabhaTrackJsonAdapter {

    @FromJson
    fun sabhaTrackFromJson(
        sabhaTrackJson: SabhaTrackJson
    ): MediaTrackInfo {
        // Kind and source type are lowercased with Locale.ROOT before lookup, so any case matches
        // whatever the device locale is; state is looked up unchanged.
        return MediaTrackInfo(
            sabhaTrackJson.id,
            MediaTrackKind.fromValue(sabhaTrackJson.kind.lowercase(Locale.ROOT)),
            MediaTrackSourceType.fromValue(
                sabhaTrackJson.sourceType.lowercase(Locale.ROOT)
            ),
            MediaTrackState.fromValue(sabhaTrackJson.state)
        )
    }

    @ToJson
    fun sabhaTrackToJson(sabhaTrack: MediaTrackInfo): SabhaTrackJson {
        return SabhaTrackJson(
            sabhaTrack.id,
            sabhaTrack.kind.value,
            sabhaTrack.sourceType.value,
            sabhaTrack.state.value,
        )
    }

}

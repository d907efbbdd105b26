/*
 * Converts WebRTC SessionDescription objects to and from MediaDescriptionJson, carrying the type
 * as its canonical text and the SDP body unchanged.
 */
package net.quaritor.sabhalib.data.protocol.signaling.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import net.quaritor.sabhalib.data.protocol.signaling.MediaDescriptionJson
import org.webrtc.SessionDescription

internal class MediaDescriptionJsonAdapter {

    @FromJson
    fun mediaDescriptionFromJson(mediaDescription: MediaDescriptionJson): SessionDescription {
        // Reading expects the same text that canonicalForm produces below, such as offer, so both
        // directions agree.
        return SessionDescription(
            SessionDescription.Type.fromCanonicalForm(mediaDescription.type),
            mediaDescription.sdp
        )
    }

    @ToJson
    fun mediaDescriptionToJson(mediaDescription: SessionDescription): MediaDescriptionJson {
        return MediaDescriptionJson(
            mediaDescription.type.canonicalForm(),
            mediaDescription.description
        )
    }

}

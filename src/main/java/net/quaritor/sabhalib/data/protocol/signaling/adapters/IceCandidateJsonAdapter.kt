/*
 * Maps WebRTC IceCandidate objects to and from IceCandidateJson; Moshi picks up the annotated
 * methods and routes each candidate through that JSON type.
 */
package net.quaritor.sabhalib.data.protocol.signaling.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import net.quaritor.sabhalib.data.protocol.signaling.IceCandidateJson
import org.webrtc.IceCandidate

internal class IceCandidateJsonAdapter {

    @FromJson
    fun iceCandidateFromJson(
        iceCandidateJson: IceCandidateJson
    ): IceCandidate {
        return IceCandidate(
            iceCandidateJson.sdpMid,
            iceCandidateJson.sdpMLineIndex,
            iceCandidateJson.candidate
        )
    }

    @ToJson
    fun iceCandidateToJson(iceCandidate: IceCandidate): IceCandidateJson {
        // IceCandidate.sdp fills the field that is read back as candidate, so a round trip keeps
        // the candidate line.
        return IceCandidateJson(
            iceCandidate.sdpMid,
            iceCandidate.sdpMLineIndex,
            iceCandidate.sdp
        )
    }

}

/*
 * Checks that preferCodec reorders payload types only on the media line that holds the named
 * codec, and returns the very same string when there is nothing to reorder.
 */
package app.call

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class SdpCodecPreferenceTest {
    private val sdp = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\n" +
        "m=video 9 UDP/TLS/RTP/SAVPF 98 96 97\r\na=rtpmap:98 VP9/90000\r\na=rtpmap:96 VP8/90000\r\na=rtpmap:97 AV1/90000\r\n"

    @Test
    fun thePreferredCodecMovesToTheFrontOfItsMediaLineOnly() {
        val preferred = SdpCodecPreference.preferCodec(sdp, "VP8", false)

        // VP8 is payload 96 by its rtpmap, so the video line goes from 98 96 97 to 96 98 97 while
        // the audio line keeps 111.
        assertEquals(sdp.replace("SAVPF 98 96 97", "SAVPF 96 98 97"), preferred)
    }

    @Test
    fun anAbsentCodecOrMediaLeavesTheDescriptionAlone() {
        // assertSame rather than assertEquals: the input instance itself must come back.
        assertSame(sdp, SdpCodecPreference.preferCodec(sdp, "H264", false))
        val audioOnly = sdp.substringBefore("m=video")
        assertSame(audioOnly, SdpCodecPreference.preferCodec(audioOnly, "VP8", false))
    }
}

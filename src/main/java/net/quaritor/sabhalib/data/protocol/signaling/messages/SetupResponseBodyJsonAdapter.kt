/*
 * Converts a setup response body between JSON and SetupResponseBody using Moshi, with one delegate
 * adapter per property built once from the Moshi instance. fromJson reads the object's keys in any
 * order, matches them against a fixed name table, and throws if any of the three properties is
 * null or absent. toJson writes all three in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.webrtc.PeerConnection
import solsaRen.signaling.MessageEndPoint
import com.squareup.moshi.internal.Util as MoshiUtil

class SetupResponseBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetupResponseBody>() {
    /**
     * selectName returns the position in this list, so 0 is iceServers, 1 is endPoint and 2 is
     * clientKeepAliveInSec; reordering the names means reordering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("iceServers", "endPoint", "clientKeepAliveInSec")
    /**
     * Builds the List<PeerConnection.IceServer> type so Moshi supplies a list adapter for that
     * element type; the last argument names the property in Moshi's error messages.
     */
    private val nullableListOfIceServerAdapter: JsonAdapter<List<PeerConnection.IceServer>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PeerConnection.IceServer::class.java), emptySet(), "iceServers")
    private val messageEndPointAdapter: JsonAdapter<MessageEndPoint?> =
        moshi.adapter(MessageEndPoint::class.java, emptySet(), "endPoint")
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.java, emptySet(), "clientKeepAliveInSec")

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): SetupResponseBody {
        var iceServers: List<PeerConnection.IceServer>? = null
        var endPoint: MessageEndPoint? = null
        var clientKeepAliveInSec: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be skipped to put the reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> iceServers = nullableListOfIceServerAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("iceServers", "iceServers", reader)
                1 -> endPoint = messageEndPointAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("endPoint", "endPoint", reader)
                2 -> clientKeepAliveInSec = longAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("clientKeepAliveInSec", "clientKeepAliveInSec", reader)
            }
        }
        reader.endObject()
        // Absent keys are only detected here, after the whole object has been read, so the error
        // comes after endObject rather than while reading.
        return SetupResponseBody(
            iceServers ?: throw MoshiUtil.missingProperty("iceServers", "iceServers", reader),
            endPoint ?: throw MoshiUtil.missingProperty("endPoint", "endPoint", reader),
            clientKeepAliveInSec ?: throw MoshiUtil.missingProperty("clientKeepAliveInSec", "clientKeepAliveInSec",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SetupResponseBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("iceServers")
        nullableListOfIceServerAdapter.toJson(writer, value.iceServers)
        writer.name("endPoint")
        messageEndPointAdapter.toJson(writer, value.endPoint)
        writer.name("clientKeepAliveInSec")
        longAdapter.toJson(writer, value.clientKeepAliveInSec)
        writer.endObject()
    }

    /**
     * The capacity 39 is the exact length of "GeneratedJsonAdapter(SetupResponseBody)": 20 + 1 +
     * 17 + 1.
     */
    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter")
            append('(').append("SetupResponseBody").append(')')
        }
}

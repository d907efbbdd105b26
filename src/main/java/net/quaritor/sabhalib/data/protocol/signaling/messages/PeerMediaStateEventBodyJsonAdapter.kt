/*
 * Converts PeerMediaStateEventBody to and from a JSON object keyed tracks, streams and roomId, and
 * hands each value to an adapter taken from the given Moshi instance. Reading takes keys in any
 * order, skips unknown ones and rejects explicit nulls. A bit mask records which of the two lists
 * were present, and when either is absent a defaults constructor found by reflection receives that
 * mask. Writing emits all three keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import peer.call.MediaTrackInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import net.quaritor.sabhalib.data.protocol.signaling.SabhaStream
import com.squareup.moshi.internal.Util as MoshiUtil
import java.lang.reflect.Constructor

class PeerMediaStateEventBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PeerMediaStateEventBody>() {
    /**
     * selectName returns 0 for tracks, 1 for streams and 2 for roomId, and the when branches in
     * fromJson rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tracks", "streams", "roomId")

    private val tracksAdapter: JsonAdapter<List<MediaTrackInfo>> = moshi.adapter<List<MediaTrackInfo>>(
        Types.newParameterizedType(List::class.java, MediaTrackInfo::class.java), emptySet(), "tracks")

    private val streamsAdapter: JsonAdapter<List<SabhaStream>> = moshi.adapter<List<SabhaStream>>(
        Types.newParameterizedType(List::class.java, SabhaStream::class.java), emptySet(), "streams")

    private val roomIdAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "roomId")

    @Volatile
    private var constructorRef: Constructor<PeerMediaStateEventBody>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"PeerMediaStateEventBody"})"

    @Suppress("UncheckedCast")
    override fun fromJson(reader: JsonReader): PeerMediaStateEventBody {
        // Every bit starts set. Reading tracks clears bit 0 and reading streams clears bit 1, so a
        // bit still set later means that parameter takes its default.
        var mostSpecificMask = -1
        return reader.run {
            var tracks = null as List<MediaTrackInfo>?
            var streams = null as List<SabhaStream>?
            var roomId = null as String?
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                    0 -> {
                        tracks = tracksAdapter.fromJson(reader)
                        if (tracks == null) {
                            throw MoshiUtil.unexpectedNull("tracks", "tracks", reader)
                        } else mostSpecificMask = mostSpecificMask and 1.inv()
                    }
                    1 -> {
                        streams = streamsAdapter.fromJson(reader)
                        if (streams == null) {
                            throw MoshiUtil.unexpectedNull("streams", "streams", reader)
                        } else mostSpecificMask = mostSpecificMask and 2.inv()
                    }
                    2 -> {
                        roomId = roomIdAdapter.fromJson(reader)
                        if (roomId == null) {
                            throw MoshiUtil.unexpectedNull("roomId", "roomId", reader)
                        }
                    }
                }
            }
            endObject()
            // -1 with bits 0 and 1 cleared is -4, so this branch runs only when both lists were
            // read. For example, JSON holding only roomId leaves the mask at -1, and JSON holding
            // only tracks gives -2; both go to the else branch.
            if (mostSpecificMask == -4) {
                PeerMediaStateEventBody(
                    tracks = tracks as List<MediaTrackInfo>,
                    streams = streams as List<SabhaStream>,
                    roomId = roomId ?: throw MoshiUtil.missingProperty("roomId", "roomId", reader)
                )
            } else {
                // The parameter list is the three properties, then the int mask and the marker
                // class, which together identify Kotlin's defaults constructor.
                constructorRef =
                    constructorRef
                        ?: PeerMediaStateEventBody::class.java.getDeclaredConstructor(List::class.java, List::class.java,
                                                                                      String::class.java, Int::class.javaPrimitiveType, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER)
                // Unread lists are passed as null, and their set mask bits make the constructor
                // use the defaults instead. roomId has no bit, so it is required on both branches.
                val result = constructorRef!!.newInstance(
                    tracks,
                    streams,
                    roomId ?: throw MoshiUtil.missingProperty("roomId", "roomId", reader),
                    mostSpecificMask,
                    null
                )
                result
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: PeerMediaStateEventBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tracks")
        tracksAdapter.toJson(writer, value.tracks)
        writer.name("streams")
        streamsAdapter.toJson(writer, value.streams)
        writer.name("roomId")
        roomIdAdapter.toJson(writer, value.roomId)
        writer.endObject()
    }
}

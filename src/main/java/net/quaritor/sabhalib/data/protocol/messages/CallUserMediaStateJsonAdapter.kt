/*
 * Reads and writes CallUserMediaState as a JSON object with the keys tracks, presenterId and
 * stateId. fromJson walks the object once, stores each recognized value and clears that property's
 * bit in a mask. When every key was seen it calls the primary constructor. Otherwise it calls
 * Kotlin's default-argument constructor, found by reflection and cached in constructorRef. toJson
 * writes all three keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import peer.call.MediaTrackInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CallUserMediaStateJsonAdapter(moshi: Moshi) : JsonAdapter<CallUserMediaState>() {

    /**
     * The order of the keys here fixes the indexes that selectName returns: 0 is tracks, 1 is
     * presenterId, 2 is stateId, and -1 is any other key.
     */
    private val options = JsonReader.Options.of("tracks", "presenterId", "stateId")
    private val nullableTracksAdapter =
        moshi.adapter<List<MediaTrackInfo>?>(
            Types.newParameterizedType(List::class.java, MediaTrackInfo::class.java),
            emptySet(),
            "tracks"
        )
    private val nullablePresenterIdAdapter =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "presenterId"
        )
    private val nullableStateIdAdapter =
        moshi.adapter<Int?>(
            Int::class.javaObjectType,
            emptySet(),
            "stateId"
        )

    /**
     * Looked up the first time an object lacks a key, then reused; volatile so other threads see
     * the cached value, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CallUserMediaState>? = null

    override fun fromJson(reader: JsonReader): CallUserMediaState {
        var tracks: List<MediaTrackInfo> = emptyList()
        var presenterId: String? = null
        var stateId: Int? = null

        reader.beginObject()
        // Bits still set mark properties that were absent and take their defaults
        var mask = 0b111
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            when (index) {
                0 -> {
                    // A present but JSON-null tracks is rejected rather than replaced by the empty
                    // default; if a key appears twice, the later value wins.
                    tracks = nullableTracksAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tracks",
                        "tracks",
                        reader
                    )
                    mask = mask and 0b001.inv()
                }
                1 -> {
                    // An explicit null is accepted and clears the bit, so it is kept as given.
                    presenterId = nullablePresenterIdAdapter.fromJson(reader)
                    mask = mask and 0b010.inv()
                }
                2 -> {
                    stateId = nullableStateIdAdapter.fromJson(reader)
                    mask = mask and 0b100.inv()
                }
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A mask of 0 means all three keys appeared, so no default is needed.
        return if (mask == 0) {
            CallUserMediaState(tracks, presenterId, stateId)
        } else {
            // The parameter list matches the synthetic default-argument constructor: the three
            // properties, an int mask where set bit i requests the default for parameter i, and a
            // marker.
            val localConstructor =
                constructorRef
                    ?: CallUserMediaState::class.java.getDeclaredConstructor(
                        List::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }

            // Example: {"tracks":[]} clears only bit 0, leaving mask 0b110, so presenterId and
            // stateId take their defaults here.
            localConstructor.newInstance(
                tracks,
                presenterId,
                stateId,
                mask,
                null
            )
        }
    }

    /**
     * A null state throws rather than being written as JSON null; otherwise each key is written in
     * the order of options.
     */
    override fun toJson(writer: JsonWriter, state: CallUserMediaState?) {
        if (state == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("tracks")
        nullableTracksAdapter.toJson(writer, state.tracks)
        writer.name("presenterId")
        nullablePresenterIdAdapter.toJson(writer, state.presenterId)
        writer.name("stateId")
        nullableStateIdAdapter.toJson(writer, state.stateId)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(CallUserMediaState)"
}

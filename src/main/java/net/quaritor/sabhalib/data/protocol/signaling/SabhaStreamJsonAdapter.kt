/*
 * Reads and writes SabhaStream as a JSON object with the keys id and tracks, handing each value to
 * an adapter obtained from the supplied Moshi. Parsing fills local variables, skips unknown names,
 * and records in a bit mask whether tracks appeared. When tracks appeared, the primary constructor
 * is called directly. Otherwise a synthetic defaults constructor is found by reflection and
 * cached, so tracks takes its declared default. Writing emits both keys, with tracks written as
 * JSON null when the list is null.
 */
package net.quaritor.sabhalib.data.protocol.signaling

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import peer.call.MediaTrackInfo
import java.lang.reflect.Constructor

/**
 * ADAPTERS
 * These are specialized tools that teach Moshi how to read and write custom data types that Moshi doesn't understand out of the box
 */
class SabhaStreamJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SabhaStream>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "tracks")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableListOfMediaTrackInfoAdapter: JsonAdapter<List<MediaTrackInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MediaTrackInfo::class.java), emptySet(), "tracks")

    @Volatile
    private var constructorRef: Constructor<SabhaStream>? = null

    override fun toJson(writer: JsonWriter, value: SabhaStream?) {
        writeStream(writer, value)
    }

    override fun fromJson(reader: JsonReader): SabhaStream {
        //  This is where it parses JSON into a SabhaStream object.
        var id: String? = null
        var tracks: List<MediaTrackInfo>? = null
        // Bit 1 stays set while tracks is absent, and -1 means every defaultable parameter still
        // needs its default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for id throws at once, while a missing id throws only
                // after the object is closed.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> {
                    tracks = nullableListOfMediaTrackInfoAdapter.fromJson(reader)
                    // Clearing bit 1 with 0xfffffffd turns -1 into -3 and records that tracks was
                    // present, even when its JSON value was null.
                    mask = mask and 0xfffffffd.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -3 means tracks was read, so no default is needed. For example, {"id":"a"}
        // leaves the mask at -1 and takes the reflective branch.
        return if (mask == -3) {
            SabhaStream(id ?: throw Util.missingProperty("id", "id", reader), tracks)
        } else {
            // The constructor is cached in the volatile field after the first lookup, and
            // concurrent first calls only repeat the same lookup.
            val localConstructor = constructorRef
                ?: SabhaStream::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            val id__ = id ?: throw Util.missingProperty("id", "id", reader)
            // The mask tells the defaults constructor which arguments to replace with defaults,
            // and the trailing null fills the marker parameter.
            localConstructor.newInstance(id__, tracks, mask, null)
        }
    }

    fun writeStream(writer: JsonWriter, stream: SabhaStream?) {
        // This is where it converts a SabhaStream object back into JSON.
        if (stream == null) {
            // A null stream is rejected rather than written as JSON null, so callers must wrap the
            // adapter with nullSafe to allow null.
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, stream.id)
        writer.name("tracks")
        this.nullableListOfMediaTrackInfoAdapter.toJson(writer, stream.tracks)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter")
            append('(')
            append("SabhaStream")
            append(')')
        }
    }
}

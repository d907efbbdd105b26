/*
 * Converts RoomUpdatedEventMessage to and from a six-key JSON object, using Moshi adapters that
 * are built once in the constructor. fromJson reads the fields into nullable locals and records in
 * a bit mask whether agent and realm appeared. It then builds the message with the primary
 * constructor when both appeared, or otherwise with Kotlin's synthetic defaults constructor, which
 * it finds by reflection and caches. toJson always writes all six keys in declaration order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomUpdatedEventMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomUpdatedEventMessage>() {
    /**
     * Indices 0 to 5 here are the branch numbers in fromJson's when, so reordering this list would
     * send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "version",
        "agent",
        "timeStamp",
        "realm",
        "payload"
    )

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * One String adapter serves version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<RoomUpdatedEventPayload> =
        moshi.adapter(RoomUpdatedEventPayload::class.java, emptySet(), "payload")

    @Volatile
    private var constructorRef: Constructor<RoomUpdatedEventMessage>? = null

    override fun fromJson(reader: JsonReader): RoomUpdatedEventMessage {
        // Each field starts as null so that a missing key can be told apart after the loop: an
        // absent required key throws missingProperty, while an explicit JSON null throws
        // unexpectedNull as it is read.
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomUpdatedEventPayload? = null
        // Bits cleared here mark defaulted parameters that were present in the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> version =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "version",
                        "version",
                        reader
                    )
                2 -> {
                    agent =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "agent",
                            "agent",
                            reader
                        )
                    // Clears bit 2 (value 4), which is agent's parameter position; clearing it
                    // again on a duplicate key changes nothing.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> timeStamp =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timeStamp",
                        "timeStamp",
                        reader
                    )
                4 -> {
                    realm =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "realm",
                            "realm",
                            reader
                        )
                    // Clears bit 4 (value 16), which is realm's parameter position.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> payload =
                    payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "payload",
                        "payload",
                        reader
                    )
                -1 -> {
                    // selectName returns -1 without consuming the unknown name, so both the name
                    // and its value are skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starting from -1, seeing both keys gives -1 & ~4 & ~16 = ~20 = 0xffffffeb. That means
        // agent and realm are non-null and the casts cannot fail. Seeing only agent leaves ~4,
        // which falls through to the reflective path.
        if (mask0 == 0xffffffeb.toInt()) {
            // All parameters with defaults are set, so the primary constructor can be used directly
            return RoomUpdatedEventMessage(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                version = version ?: throw Util.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw Util.missingProperty(
                    "timeStamp",
                    "timeStamp",
                    reader
                ),
                realm = realm as String,
                payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
            )
        }
        // Otherwise go through the synthetic defaults constructor
        val localConstructor: Constructor<RoomUpdatedEventMessage> = this.constructorRef
            ?: RoomUpdatedEventMessage::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                RoomUpdatedEventPayload::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Bits still set in mask0 tell the synthetic constructor to ignore the null passed for
        // agent or realm and use the declared default instead. The trailing null fills the
        // DefaultConstructorMarker slot, and required fields still throw when absent.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            version ?: throw Util.missingProperty("version", "version", reader),
            agent,
            timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
            realm,
            payload ?: throw Util.missingProperty("payload", "payload", reader),
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    /**
     * A null message throws instead of writing JSON null; nullable uses need this adapter wrapped
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: RoomUpdatedEventMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("agent")
        stringAdapter.toJson(writer, value_.agent)
        writer.name("timeStamp")
        longAdapter.toJson(writer, value_.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, value_.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }

    /**
     * 45 is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RoomUpdatedEventMessage").append(')')
    }
}

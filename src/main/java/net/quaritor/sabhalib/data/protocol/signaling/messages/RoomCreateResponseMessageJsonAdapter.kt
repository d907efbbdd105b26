/*
 * Converts signaling JSON objects into RoomCreateResponseMessage values and back, using Moshi
 * adapters that are looked up once in the constructor and reused. While reading, fromJson records
 * in a bit mask whether agent and realm were read. When both are present it calls the constructor
 * directly. Otherwise it builds the message through Kotlin's synthetic defaults constructor, which
 * it finds by reflection and caches in constructorRef. toJson writes every property, so a parsed
 * message is written back with all six keys present.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [RoomCreateResponseMessage].
 *
 * JSON structure and key order:
 * ```
 * {
 *   "id": Int,
 *   "version": String,
 *   "agent": String,
 *   "timeStamp": Long,
 *   "realm": String,
 *   "payload": { ... }
 * }
 * ```
 */
class RoomCreateResponseMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomCreateResponseMessage>() {

    /**
     * selectName returns the index of a name in this list, so the when branches 0 to 5 in fromJson
     * must keep the same order as these strings.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "version", "agent", "timeStamp", "realm", "payload",
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")
    /**
     * The same String adapter is used for version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "version")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timeStamp")
    private val payloadAdapter: JsonAdapter<RoomCreateResponsePayload> =
        moshi.adapter(RoomCreateResponsePayload::class.java, emptySet(), "payload")

    override fun fromJson(
        reader: JsonReader,
    ): RoomCreateResponseMessage {
        // Each variable stays null until its key is read. A JSON null is rejected as soon as it is
        // read and is never stored, so null after the loop can only mean the key was absent.
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomCreateResponsePayload? = null

        // Starts with every bit set. Reading agent clears bit 2 (value 4) and reading realm clears
        // bit 4 (value 16), which match their parameter positions 2 and 4 in the constructor call.
        var mask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // Names not in options give -1, and the name and its value are skipped. If a key
            // appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader,
                    )

                1 -> version = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "version",
                        "version",
                        reader,
                    )

                2 -> {
                    agent = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "agent",
                            "agent",
                            reader,
                        )
                    mask = mask and 0xFFFFFFFB.toInt()
                }

                3 -> timeStamp = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "timeStamp",
                        "timeStamp",
                        reader,
                    )

                4 -> {
                    realm = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "realm",
                            "realm",
                            reader,
                        )
                    mask = mask and 0xFFFFFFEF.toInt()
                }

                5 -> payload = payloadAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "payload",
                        "payload",
                        reader,
                    )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -21 is -1 with the values 4 and 16 cleared, so it holds only when both agent and realm
        // were read. Example: an object with agent but no realm leaves mask at -5, and control
        // takes the reflective branch.
        return if (mask == -21) {
            // The casts of agent and realm cannot fail here, because the mask proves both were
            // assigned non-null values.
            RoomCreateResponseMessage(
                id ?: throw Util.missingProperty(
                    "id",
                    "id",
                    reader,
                ),
                version ?: throw Util.missingProperty(
                    "version",
                    "version",
                    reader,
                ),
                agent as String,
                timeStamp ?: throw Util.missingProperty(
                    "timeStamp",
                    "timeStamp",
                    reader,
                ),
                realm as String,
                payload ?: throw Util.missingProperty(
                    "payload",
                    "payload",
                    reader,
                ),
            )
        } else {
            // Non-default path: reflective creation of the data class
            @Suppress("UNCHECKED_CAST")
            val constructor =
                constructorRef ?: (RoomCreateResponseMessage::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    RoomCreateResponsePayload::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it })

            // Arguments of the defaults constructor; the mask tells which missing values take their defaults
            val args =
                arrayOfNulls<Any?>(8).apply {
                    // Required properties still throw when they are absent, even on this path.
                    // Only agent and realm may be missing.
                    this[0] = id ?: throw Util.missingProperty(
                        "id",
                        "id",
                        reader,
                    )
                    this[1] = version ?: throw Util.missingProperty(
                        "version",
                        "version",
                        reader,
                    )
                    // This may be null. Bit 2 is then still set in mask, which tells the synthetic
                    // constructor to use the parameter's default instead.
                    this[2] = agent
                    this[3] = timeStamp ?: throw Util.missingProperty(
                        "timeStamp",
                        "timeStamp",
                        reader,
                    )
                    this[4] = realm
                    this[5] = payload ?: throw Util.missingProperty(
                        "payload",
                        "payload",
                        reader,
                    )
                    // The mask follows the six properties. The null marker after it selects the
                    // synthetic constructor rather than the public one.
                    this[6] = mask
                    this[7] = null // DefaultConstructorMarker
                }

            // In the example with realm missing, args[4] is null and bit 4 is set, so the message
            // gets realm's declared default.
            constructor.newInstance(*args)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        message: RoomCreateResponseMessage?,
    ) {
        // A null message is refused. Callers that need to write null must wrap this adapter with
        // nullSafe().
        val m =
            message
                ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // agent and realm are written like the other properties, even when they came from defaults
        // during reading.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, m.id)

        writer.name("version")
        stringAdapter.toJson(writer, m.version)

        writer.name("agent")
        stringAdapter.toJson(writer, m.agent)

        writer.name("timeStamp")
        longAdapter.toJson(writer, m.timeStamp)

        writer.name("realm")
        stringAdapter.toJson(writer, m.realm)

        writer.name("payload")
        payloadAdapter.toJson(writer, m.payload)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RoomCreateResponseMessage)"

    @Volatile
    private var constructorRef:
            Constructor<RoomCreateResponseMessage>? = null
}

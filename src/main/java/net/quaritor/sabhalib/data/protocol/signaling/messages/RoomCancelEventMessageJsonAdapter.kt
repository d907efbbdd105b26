/*
 * Converts RoomCancelEventMessage to and from a JSON object with six keys, handing each value to a
 * Moshi adapter for its type. fromJson gathers the values into nullable locals in any key order
 * and records in a bit mask whether agent and realm arrived. It then calls the plain constructor
 * if both arrived. Otherwise it calls Kotlin's default-argument constructor, found by reflection
 * once and cached. toJson writes all six keys in a fixed order. A JSON null on any key, or a
 * missing id, version, timeStamp or payload, throws an exception built by Moshi's Util helpers.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class RoomCancelEventMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomCancelEventMessage>() {
    /**
     * The order of these keys fixes the index that selectName returns, from 0 for id to 5 for
     * payload. The when branches in fromJson depend on those indexes, so reordering one without
     * the other stores values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "version",
        "agent",
        "timeStamp",
        "realm",
        "payload"
    )
    /**
     * The third argument only names the property in errors raised while the adapter is looked up.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "id"
    )
    /**
     * One String adapter serves version, agent and realm, since all three are read and written the
     * same way.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "version"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "timeStamp"
    )
    private val payloadAdapter: JsonAdapter<RoomCancelEventPayload> =
        moshi.adapter(
            RoomCancelEventPayload::class.java,
            emptySet(),
            "payload"
        )

    @Volatile
    private var constructorRef: Constructor<RoomCancelEventMessage>? = null
    /**
     * Unknown keys are skipped, and a repeated key keeps its last value. A null value for any
     * known key throws at once, before the missing-property checks run.
     */
    override fun fromJson(reader: JsonReader): RoomCancelEventMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomCancelEventPayload? = null
        // Starts with every bit set. Reading agent clears bit 2 (4) and reading realm clears bit 4
        // (0x10), matching their parameter positions. A bit still set tells the default-argument
        // constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returned -1 without consuming the name, so both the name and its
                    // value must be skipped to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id", "id",
                            reader
                        )
                    }
                }
                1 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull(
                            "version", "version",
                            reader
                        )
                    }
                }
                2 -> {
                    agent = stringAdapter.fromJson(reader)
                    if (agent == null) {
                        throw Util.unexpectedNull(
                            "agent", "agent",
                            reader
                        )
                    }
                    // Clears bit 2 to mark agent as supplied.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    timeStamp = longAdapter.fromJson(reader)
                    if (timeStamp == null) {
                        throw Util.unexpectedNull(
                            "timeStamp",
                            "timeStamp", reader
                        )
                    }
                }
                4 -> {
                    realm = stringAdapter.fromJson(reader)
                    if (realm == null) {
                        throw Util.unexpectedNull(
                            "realm", "realm",
                            reader
                        )
                    }
                    // Clears bit 4 to mark realm as supplied.
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    payload = payloadAdapter.fromJson(reader)
                    if (payload == null) {
                        throw Util.unexpectedNull(
                            "payload", "payload",
                            reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // This holds only when both agent and realm were read. For example, agent alone leaves -1
        // and ~4 = ~4, which differs from ~0x14, so the reflective branch fills realm from its
        // default.
        if (mask0 == 0x14.inv()) {
            // Both optional fields were read and null-checked, so the casts cannot fail and no
            // reflection is needed.
            return RoomCancelEventMessage(
                id ?: throw Util.missingProperty("id", "id", reader),
                version ?: throw Util.missingProperty("version", "version", reader),
                agent as String,
                timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                realm as String,
                payload ?: throw Util.missingProperty("payload", "payload", reader)
            )
        } else {
            // The signature is the six property types, then the Int mask, then Moshi's
            // DEFAULT_CONSTRUCTOR_MARKER, which is the shape of the synthetic constructor Kotlin
            // adds for default arguments.
            val localConstructor = constructorRef ?: RoomCancelEventMessage::class.java.getDeclaredConstructor(
                Int::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                RoomCancelEventPayload::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // agent or realm may be null here. The set bits in mask0 make the constructor ignore
            // those nulls and use the defaults, and the trailing null fills the marker slot.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                version ?: throw Util.missingProperty("version", "version", reader),
                agent,
                timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                realm,
                payload ?: throw Util.missingProperty("payload", "payload", reader),
                mask0,
                null
            )
        }
    }

    /**
     * Writes every field, including agent and realm, so a default taken while reading is written
     * back out as an explicit value.
     */
    override fun toJson(writer: JsonWriter, value_: RoomCancelEventMessage?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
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

    override fun toString(): String {
        return "GeneratedJsonAdapter(" +
            "RoomCancelEventMessage" +
            ")"
    }
}

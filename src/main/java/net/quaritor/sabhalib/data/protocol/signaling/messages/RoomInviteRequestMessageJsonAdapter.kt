/*
 * Converts RoomInviteRequestMessage to and from a JSON object with six keys, reusing one String
 * adapter for version, agent and realm and passing payload to the RoomInviteRequestPayload
 * adapter. fromJson tracks in a bitmask whether the two defaulted keys, agent and realm, were
 * read. If both were read it calls the primary constructor; otherwise it calls the Kotlin defaults
 * constructor, looked up once by reflection and cached in constructorRef, so the absent ones take
 * their declared defaults. toJson writes all six keys.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RoomInviteRequestMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomInviteRequestMessage>() {

    /**
     * The index order must match the when branches in fromJson; agent at 2 and realm at 4 also fix
     * which mask bits they clear.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "version",
        "agent",
        "timeStamp",
        "realm",
        "payload",
    )

    private val idAdapter: JsonAdapter<Int> =
        moshi.adapter(Integer.TYPE, emptySet(), "id")

    /**
     * Shared by version, agent and realm; each unexpectedNull and missingProperty call in fromJson
     * passes its own field name, so its errors still name the right key.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "version")

    private val timeStampAdapter: JsonAdapter<Long> =
        moshi.adapter(java.lang.Long.TYPE, emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<RoomInviteRequestPayload> =
        moshi.adapter(RoomInviteRequestPayload::class.java, emptySet(), "payload")

    /**
     * Unknown keys are skipped with their values and a repeated key overwrites its earlier value;
     * a JSON null throws at once, while a missing required key throws only after endObject.
     */
    override fun fromJson(reader: JsonReader): RoomInviteRequestMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomInviteRequestPayload? = null
        reader.beginObject()
        // Bit i stands for parameter i: reading agent clears bit 2 and reading realm clears bit 4,
        // and a bit left set tells the defaults constructor to use that parameter's default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = idAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "id",
                        "id",
                        reader,
                    )
                }

                1 -> {
                    version = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "version",
                        "version",
                        reader,
                    )
                }

                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "agent",
                        "agent",
                        reader,
                    )
                    mask = mask and 0x00000004.inv()
                }

                3 -> {
                    timeStamp = timeStampAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "timeStamp",
                        "timeStamp",
                        reader,
                    )
                }

                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "realm",
                        "realm",
                        reader,
                    )
                    mask = mask and 0x00000010.inv()
                }

                5 -> {
                    payload = payloadAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "payload",
                        "payload",
                        reader,
                    )
                }
            }
        }
        reader.endObject()
        // 0xffffffeb is -1 with bits 2 and 4 (0x4 + 0x10 = 0x14) cleared. Example: a message
        // without realm leaves mask 0xfffffffb, so the defaults path runs and realm gets its
        // declared default while agent keeps the value that was read.
        if (mask == 0xffffffeb.toInt()) {
            // Every property with a default value was present.
            return RoomInviteRequestMessage(
                id = id ?: throw missingProperty("id", "id", reader),
                version = version ?: throw missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw missingProperty(
                    "timeStamp",
                    "timeStamp",
                    reader,
                ),
                realm = realm as String,
                payload = payload ?: throw missingProperty("payload", "payload", reader),
            )
        } else {
            // Missing properties take their defaults through the synthetic defaults constructor.
            val localConstructor: Constructor<RoomInviteRequestMessage> =
                this.constructorRef ?: RoomInviteRequestMessage::class.java.getDeclaredConstructor(
                    Integer.TYPE,
                    String::class.java,
                    String::class.java,
                    java.lang.Long.TYPE,
                    String::class.java,
                    RoomInviteRequestPayload::class.java,
                    Integer.TYPE,
                    MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Passes mask, then null for the DefaultConstructorMarker slot, after the six values;
            // agent or realm may be null here, and the constructor substitutes their defaults
            // because their bits are still set. Required values are null-checked before the call.
            return localConstructor.newInstance(
                id ?: throw missingProperty("id", "id", reader),
                version ?: throw missingProperty("version", "version", reader),
                agent,
                timeStamp ?: throw missingProperty(
                    "timeStamp",
                    "timeStamp",
                    reader,
                ),
                realm,
                payload ?: throw missingProperty("payload", "payload", reader),
                mask,
                null,
            )
        }
    }

    @Volatile
    private var constructorRef: Constructor<RoomInviteRequestMessage>? = null

    override fun toJson(writer: JsonWriter, message: RoomInviteRequestMessage?) {
        if (message == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, defaults included, so the output always carries agent and
        // realm.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, message.id)
        writer.name("version")
        stringAdapter.toJson(writer, message.version)
        writer.name("agent")
        stringAdapter.toJson(writer, message.agent)
        writer.name("timeStamp")
        timeStampAdapter.toJson(writer, message.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, message.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, message.payload)
        writer.endObject()
    }

    /**
     * 46 is the exact length of the result: 21 + 24 + 1 characters.
     */
    override fun toString(): String =
        buildString(46) {
            append("GeneratedJsonAdapter(").append("RoomInviteRequestMessage").append(')')
        }
}

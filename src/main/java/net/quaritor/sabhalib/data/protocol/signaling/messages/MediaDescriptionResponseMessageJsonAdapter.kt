/*
 * Converts MediaDescriptionResponseMessage to and from a JSON object with six keys. Each value
 * goes through a Moshi adapter that is resolved once in the constructor. toJson writes every
 * property in a fixed key order. fromJson gathers values in any order into nullable locals and
 * then builds the object. agent and realm may be absent on input: a bitmask records which of them
 * arrived, and if either is missing the object is built through a reflected defaults constructor
 * cached in constructorRef.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as MoshiUtil

@Suppress("unused", "RedundantVisibilityModifier")
class MediaDescriptionResponseMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MediaDescriptionResponseMessage>() {
    /**
     * selectName returns a key's index in this list, or -1 for any other key, so this order must
     * match the when branches in fromJson.
     */
    private val options: Options = Options.of("id", "version", "agent", "timeStamp",
        "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    /**
     * One adapter instance serves version, agent and realm, since all three are strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<MediaDescriptionResponsePayload> =
        moshi.adapter(MediaDescriptionResponsePayload::class.java, emptySet(), "payload")

    @Volatile
    private var constructorRef: Constructor<MediaDescriptionResponseMessage>? = null

    override fun toJson(writer: JsonWriter, value: MediaDescriptionResponseMessage?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All six keys are written every time, including agent and realm, so the encoded output
        // never depends on default values.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("agent")
        stringAdapter.toJson(writer, value.agent)
        writer.name("timeStamp")
        longAdapter.toJson(writer, value.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, value.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, value.payload)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MediaDescriptionResponseMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: MediaDescriptionResponsePayload? = null
        // All bits start set; reading agent clears bit 2 (0x4) and reading realm clears bit 4
        // (0x10), matching their parameter positions. For example, agent present and realm absent
        // leaves -1 and 0x4.inv(), which is 0xFFFFFFFB, not 0x14.inv().
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any key throws here rather than falling back, and a key that
                    // appears twice keeps its last value.
                    id = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    version = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("version",
                        "version", reader)
                }
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("agent",
                        "agent", reader)
                    mask0 = mask0 and 0x0000004.inv()
                }
                3 -> {
                    timeStamp = longAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("timeStamp",
                        "timeStamp", reader)
                }
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("realm", "realm",
                        reader)
                    mask0 = mask0 and 0x0000010.inv()
                }
                5 -> {
                    payload = payloadAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("payload",
                        "payload", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Missing required keys are checked only after the whole object is consumed, in parameter
        // order: id, version, timeStamp, payload.
        reader.endObject()

        // Both default-valued properties (agent and realm) were read.
        if (mask0 == 0x0000014.inv()) {
            // The casts hold because a cleared bit means that string was read as a non-null value.
            @Suppress("UNCHECKED_CAST")
            return MediaDescriptionResponseMessage(
                id = id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                version = version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader)
            )
        } else {
            // The signature is the six properties, then the int mask, then the marker type Kotlin
            // adds to a constructor's defaults variant. Mask bits that are still set tell it which
            // arguments to replace with their defaults. For example, with realm absent bit 4 stays
            // set, so the null passed for realm is ignored.
            val localConstructor: Constructor<MediaDescriptionResponseMessage> =
                this.constructorRef ?: MediaDescriptionResponseMessage::class.java
                .getDeclaredConstructor(Int::class.java, String::class.java, String::class.java,
                    Long::class.java, String::class.java, MediaDescriptionResponsePayload::class.java,
                    Int::class.java, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // id, version, timeStamp and payload are still required on this path; the final null
            // fills the marker slot.
            return localConstructor.newInstance(
                id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                agent,
                timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
                realm,
                payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader),
                mask0,
                null
            )
        }
    }

    /**
     * 53 is only an initial capacity for the builder.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("MediaDescriptionResponseMessage").append(')')
    }
}

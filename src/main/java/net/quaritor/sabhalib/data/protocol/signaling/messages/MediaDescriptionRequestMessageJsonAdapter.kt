/*
 * Reads and writes MediaDescriptionRequestMessage as a JSON object using delegate adapters from
 * Moshi. Parsing collects each key into a nullable local and uses a bit mask to track whether
 * agent and realm, the two constructor parameters with defaults, were seen. If both were present,
 * the public constructor is called directly. Otherwise a synthetic defaults constructor is invoked
 * with the mask so that Kotlin fills in the omitted values; it is looked up by reflection once and
 * then cached. Writing always emits all six keys, defaults included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as MoshiUtil

class MediaDescriptionRequestMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MediaDescriptionRequestMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "version", "agent", "timeStamp", "realm", "payload"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * One string adapter serves version, agent and realm alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<MediaDescriptionRequestPayload> =
        moshi.adapter(MediaDescriptionRequestPayload::class.java, emptySet(), "payload")

    /**
     * Caches the synthetic constructor after its first lookup. Volatile makes the stored reference
     * visible to other threads, and a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MediaDescriptionRequestMessage>? = null

    override fun fromJson(reader: JsonReader): MediaDescriptionRequestMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: MediaDescriptionRequestPayload? = null
        // Starts with every bit set. Bit n set means parameter n should take its Kotlin default,
        // so clearing a bit records that its key was present.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("version", "version",
                    reader)
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("agent", "agent", reader)
                    // Clears bit 2 (value 4), which is agent's position in the constructor.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> timeStamp = longAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("timeStamp",
                    "timeStamp", reader)
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("realm", "realm", reader)
                    // Clears bit 4 (value 16), which is realm's position.
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> payload = payloadAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("payload", "payload",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffeb is -1 with bits 2 and 4 cleared, meaning both agent and realm were read, so
        // the casts below never see null. Example: JSON that has agent but no realm leaves the
        // mask at 0xfffffffb, fails this test and takes the reflective path.
        if (mask == 0xffffffeb.toInt()) {
            return MediaDescriptionRequestMessage(
                id = id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                version = version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader)
            )
        } else {
            // Reached when agent, realm or both were absent. The missing values are passed as
            // null, and their set mask bits make the synthetic constructor substitute the
            // defaults.
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The parameter list matches Kotlin's synthetic defaults constructor: the six
                // fields, then the int mask, then the marker type.
                localConstructor = MediaDescriptionRequestMessage::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType, String::class.java,
                        String::class.java, Long::class.javaPrimitiveType,
                        String::class.java, MediaDescriptionRequestPayload::class.java,
                        Int::class.javaPrimitiveType, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
                    )
                this.constructorRef = localConstructor
            }
            // Required fields are still checked here, so a missing id, version, timeStamp or
            // payload throws before construction; the trailing null fills the marker slot.
            return localConstructor.newInstance(id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                version ?: throw MoshiUtil.missingProperty("version", "version", reader), agent,
                timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
                realm, payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader), mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: MediaDescriptionRequestMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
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

    override fun toString(): String {
        return buildString(52) {
            append("GeneratedJsonAdapter(").append("MediaDescriptionRequestMessage").append(')') }
    }
}

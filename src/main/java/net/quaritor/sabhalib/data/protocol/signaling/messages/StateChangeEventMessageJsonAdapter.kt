/*
 * Converts StateChangeEventMessage to and from JSON through Moshi, handing each property to an
 * adapter taken from the Moshi instance at construction. Reading walks the object once and matches
 * keys against a fixed option list. It rejects explicit nulls and skips unknown keys, then builds
 * the message with the plain constructor. When agent or realm was absent, it instead uses Kotlin's
 * defaults constructor, which it finds once by reflection and caches. Writing emits all six
 * properties in a fixed order, agent and realm included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StateChangeEventMessageJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<StateChangeEventMessage>() {
    /**
     * The key order here fixes the indices that selectName returns and that the when branches in
     * fromJson match, so reordering one without the other sends values into the wrong properties.
     */
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm",
        "payload")

    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * One String adapter serves version, agent and realm alike.
     */
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "version")

    private val longAdapter: com.squareup.moshi.JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timeStamp")

    private val payloadAdapter: com.squareup.moshi.JsonAdapter<StateChangeEventPayload> =
        moshi.adapter(StateChangeEventPayload::class.java, emptySet(), "payload")

    /**
     * Holds the defaults constructor, filled on the first read that lacks agent or realm; it is
     * volatile so a reference stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<StateChangeEventMessage>? = null

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("StateChangeEventMessage").append(')')
        }

    /**
     * A later duplicate key overwrites an earlier one. A JSON null throws at once, while a key
     * that never appears fails only at construction, and only when its property has no default.
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): StateChangeEventMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: StateChangeEventPayload? = null
        // A cleared bit marks a defaulted parameter that was read from the JSON.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("version", "version", reader)
                2 -> {
                    agent = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("agent", "agent", reader)
                    // Agent is constructor parameter 2, so bit 2 is cleared: -1 (0xffffffff)
                    // becomes 0xfffffffb.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> timeStamp = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
                4 -> {
                    realm = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("realm", "realm", reader)
                    // Realm is parameter 4, so bit 4 is cleared, turning 0xffffffff into
                    // 0xffffffef, or 0xfffffffb into 0xffffffeb when agent was already read.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> payload = payloadAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("payload", "payload", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // 0xffffffeb means that exactly bits 2 and 4 are cleared, so both agent and realm came
        // from JSON and were non-null. The casts below therefore succeed and the ordinary
        // constructor suffices.
        if (mask0 == 0xffffffeb.toInt()) {
            return StateChangeEventMessage(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                version = version ?: throw Util.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
            )

        } else {
            // At least one default is needed here. For example, reading only realm leaves the mask
            // at 0xffffffef, and the set bit 2 makes the defaults constructor substitute the agent
            // default for the null passed in.
            var localConstructor = constructorRef

            if (localConstructor == null) {
                // The signature lists the six properties followed by the int mask and the marker
                // type that Kotlin appends to constructors with default arguments.
                localConstructor = StateChangeEventMessage::class.java
                    .getDeclaredConstructor(Int::class.java, String::class.java, String::class.java,
                        Long::class.java, String::class.java, StateChangeEventPayload::class.java,
                        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor

            }

            // Required properties still throw missingProperty in this branch, while agent and
            // realm may be passed as null because their set mask bits make the constructor replace
            // them.
            val instance = localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader), version
                    ?: throw Util.missingProperty("version", "version", reader),
                agent,
                timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                realm,
                payload ?: throw Util.missingProperty("payload", "payload", reader),
                mask0,
                // DefaultConstructorMarker
                null
            )
            return instance

        }

    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: StateChangeEventMessage?) {

        // A null value is refused rather than written as JSON null, and nullSafe() wraps this
        // adapter to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        // Every property is written, defaulted ones included, so output read back by fromJson with
        // all six keys takes the plain-constructor branch.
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
}

/*
 * Converts AuthenticateRequestMessage to and from a JSON object with six keys, handing each field
 * to an adapter taken from the supplied Moshi instance. fromJson accepts keys in any order and
 * skips unknown ones. It also records in a bit mask which of the defaulted properties realm, agent
 * and timeStamp were present. When all three were read it calls the primary constructor directly;
 * otherwise it looks up and caches the defaults-aware constructor and calls that reflectively.
 * toJson always writes all six keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class AuthenticateRequestMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthenticateRequestMessage>() {
    /**
     * Holds the cached defaults-aware constructor, filled on the first read that lacks a defaulted
     * key; volatile, so a reference stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<AuthenticateRequestMessage>? = null

    /**
     * The key order here fixes the indexes that selectName returns: 0 is id and 5 is timeStamp,
     * matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "payload", "realm",
            "version", "agent", "timeStamp")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet<Annotation>(), "id")

    private val payloadAdapter: JsonAdapter<AuthenticateRequestPayload> =
            moshi.adapter(AuthenticateRequestPayload::class.java, emptySet<Annotation>(), "payload")

    /**
     * Shared by realm, version and agent, since all three are plain strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(),
            "realm")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet<Annotation>(),
            "timeStamp")

    override fun fromJson(reader: JsonReader): AuthenticateRequestMessage {
        reader.beginObject()
        var id: Int? = null
        var payload: AuthenticateRequestPayload? = null
        var realm: String? = null
        var version: String? = null
        var agent: String? = null
        // Starts at 0L rather than null, but when the key is absent bit 32 stays set and the
        // defaults constructor supplies the declared default instead of this value.
        var timeStamp: Long? = 0L
        // Bits stay set for each defaulted property that was not read
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key both the name and the whole value are consumed, so the
                    // next hasNext sees the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here as unexpectedNull; an absent key is
                    // reported later as missingProperty.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    payload = payloadAdapter.fromJson(reader)
                    if (payload == null) {
                        throw Util.unexpectedNull("payload", "payload", reader)
                    }
                }
                2 -> {
                    realm = stringAdapter.fromJson(reader)
                    if (realm == null) {
                        throw Util.unexpectedNull("realm", "realm", reader)
                    }
                    // Clears the bit with value 4 to mark realm, the third constructor parameter,
                    // as supplied.
                    mask = mask and 4.inv()
                }
                3 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }
                4 -> {
                    agent = stringAdapter.fromJson(reader)
                    if (agent == null) {
                        throw Util.unexpectedNull("agent", "agent", reader)
                    }
                    mask = mask and 16.inv()
                }
                5 -> {
                    timeStamp = longAdapter.fromJson(reader)
                    if (timeStamp == null) {
                        throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
                    }
                    mask = mask and 32.inv()
                }
            }
        }
        reader.endObject()
        // -53 is -1 with the bits 4, 16 and 32 cleared, meaning realm, agent and timeStamp were
        // all read. Example: JSON with only realm gives a mask of -5, so control takes the
        // reflective branch, where agent and timeStamp get their defaults.
        if (mask == -53) {
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            val idValue: Int = id
            if (payload == null) {
                throw Util.missingProperty("payload", "payload", reader)
            }
            // This cast holds because a mask of -53 proves realm was read, and a null value was
            // already rejected while reading.
            val realmValue: String = realm as String
            if (version == null) {
                throw Util.missingProperty("version", "version", reader)
            }
            val agentValue: String = agent as String
            val timeStampValue: Long = timeStamp!!
            return AuthenticateRequestMessage(
                    id = idValue,
                    payload = payload,
                    realm = realmValue,
                    version = version,
                    agent = agentValue,
                    timeStamp = timeStampValue
            )
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter list is the six properties, then the Int mask and the marker type
                // that together identify the synthetic defaults constructor.
                localConstructor = AuthenticateRequestMessage::class.java.getDeclaredConstructor(
                        Int::class.java,
                        AuthenticateRequestPayload::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Long::class.java,
                        Int::class.java,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // The required id, payload and version are still checked. realm, agent and timeStamp
            // may be null or 0L placeholders, which the constructor replaces for every bit still
            // set in mask; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    payload ?: throw Util.missingProperty("payload", "payload", reader),
                    realm,
                    version ?: throw Util.missingProperty("version", "version", reader),
                    agent,
                    timeStamp,
                    mask,
                    null
            )
        }
    }

    /**
     * A null value throws instead of writing JSON null; nullable use needs the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: AuthenticateRequestMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Defaulted properties are written too, so the output always carries all six keys.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, `value`.id)
        writer.name("payload")
        payloadAdapter.toJson(writer, `value`.payload)
        writer.name("realm")
        stringAdapter.toJson(writer, `value`.realm)
        writer.name("version")
        stringAdapter.toJson(writer, `value`.version)
        writer.name("agent")
        stringAdapter.toJson(writer, `value`.agent)
        writer.name("timeStamp")
        longAdapter.toJson(writer, `value`.timeStamp)
        writer.endObject()
    }

    public override fun toString(): String = StringBuilder(48).append("GeneratedJsonAdapter(").append("AuthenticateRequestMessage").append(')').toString()
}

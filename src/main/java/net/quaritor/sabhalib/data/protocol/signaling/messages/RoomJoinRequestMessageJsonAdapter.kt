/*
 * Reads and writes RoomJoinRequestMessage as a JSON object, letting agent and realm fall back to
 * the data class defaults when they are absent. fromJson gathers the fields into nullable locals
 * and records in a bitmask which defaulted parameters were actually read. If both were read, it
 * calls the primary constructor directly. Otherwise it calls the Kotlin-generated defaults
 * constructor through reflection, passing the mask so that missing values receive their defaults.
 * toJson writes all six fields, defaults included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as MoshiUtil

class RoomJoinRequestMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomJoinRequestMessage>() {

    /**
     * These positions are what selectName returns, and they match the when branches: 0 id, 1
     * version, 2 agent, 3 timeStamp, 4 realm, 5 payload.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "id"
    )

    /**
     * Reused for version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "version"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(), "timeStamp"
    )

    private val payloadAdapter: JsonAdapter<RoomJoinRequestPayload> = moshi.adapter(
        RoomJoinRequestPayload::class.java,
        emptySet(), "payload"
    )

    /**
     * Looked up on the first use of the defaults path and then cached. No lock is taken, so
     * concurrent first calls may each perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RoomJoinRequestMessage>? = null

    override fun fromJson(reader: JsonReader): RoomJoinRequestMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomJoinRequestPayload? = null
		// All bits start set, meaning every defaulted parameter is missing. Reading constructor
		// parameter n clears bit 1 shl n, so agent (index 2) clears 4 and realm (index 4) clears
		// 0x10.
		var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("version", "version", reader)
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("agent", "agent", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> timeStamp = longAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("timeStamp", "timeStamp", reader)
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("realm", "realm", reader)
					mask0 = mask0 and 0x10.inv()
                }
                5 -> payload = payloadAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("payload", "payload", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 4 and 0x10 cleared is 0xFFFFFFEB, meaning both defaulted fields were
        // present. If only agent came in, mask0 stays 0xFFFFFFFB and the reflective branch runs.
        if (mask0 == 0xFFFFFFEB.toInt()) {
            // All parameters with defaults are present.
			return RoomJoinRequestMessage(
	 			 id = id ?: throw MoshiUtil.missingProperty("id", "id", reader),
			 	 version = version ?: throw MoshiUtil.missingProperty("version", "version", reader),
			 	 agent = agent as String,
			 	 timeStamp = timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
			 	 realm = realm as String,
			 	 payload = payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader)
			)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
			var localConstructor = this.constructorRef
			if (localConstructor == null) {
			    // The parameter list is the six properties plus the int mask and Moshi's marker
			    // type, which is the shape Kotlin gives its synthetic defaults constructor.
			    localConstructor = RoomJoinRequestMessage::class.java.getDeclaredConstructor(
			        Int::class.java, String::class.java, String::class.java, Long::class.java, String::class.java,
			        RoomJoinRequestPayload::class.java, Int::class.java, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER)
			    this.constructorRef = localConstructor
			}
			// An absent agent or realm is passed as null, and its set bit in mask0 makes the
			// constructor substitute the declared default instead.
			return localConstructor.newInstance(
			    id ?: throw MoshiUtil.missingProperty("id", "id", reader), // id
			    version ?: throw MoshiUtil.missingProperty("version", "version", reader), // version
			    agent, // agent
			    timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader), // timeStamp
			    realm, // realm
			    payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader), // payload
			    mask0, // mask0
			    null // constructorMarker
			)
        }
    }

    /**
     * Null is rejected rather than written as JSON null; wrap the adapter with nullSafe() to allow
     * it.
     */
    override fun toJson(writer: JsonWriter, message: RoomJoinRequestMessage?) {
        if (message == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
		writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, message.id)
        writer.name("version")
        stringAdapter.toJson(writer, message.version)
        writer.name("agent")
        stringAdapter.toJson(writer, message.agent)
        writer.name("timeStamp")
        longAdapter.toJson(writer, message.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, message.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, message.payload)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(44)
            .append("GeneratedJsonAdapter(")
            .append("RoomJoinRequestMessage")
            .append(')')
            .toString()
	}

}

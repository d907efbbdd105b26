/*
 * Converts RoomParticipantRemovedEventBody to and from a JSON object with the keys "roomId" and
 * "participants". Each value is handled by an adapter obtained from the Moshi instance at
 * construction. fromJson reads the keys in any order into nullable locals and skips unknown keys.
 * It builds the body only after the object closes, so a null value and an absent key both end in
 * an exception from Moshi's Util helpers.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

class RoomParticipantRemovedEventBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomParticipantRemovedEventBody>() {

        /**
         * Option index 0 matches "roomId" and index 1 matches "participants"; selectName returns
         * these positions, so the when branches in fromJson depend on this order.
         */
        private val namedNames = JsonReader.Options.of("roomId", "participants")
        private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "roomId")
        /**
         * The adapter is built for the parameterized type Set<String>, so a JSON array that
         * repeats an id yields one entry for that id.
         */
        private val setOfStringAdapter = moshi.adapter<Set<String>>(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(), "participantsRemoved")


        override fun toString(): String {
            return "GeneratedJsonAdapter(RoomParticipantRemovedEventBody)"
        }

        override fun fromJson(reader: JsonReader): RoomParticipantRemovedEventBody {
            var roomId: String? = null
            var participantsRemoved: Set<String>? = null
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(namedNames)) {
                    0 -> roomId = stringAdapter.fromJson(reader)?: throw Util.unexpectedNull("roomId", "roomId", reader)
                    // The Kotlin property is participantsRemoved but the JSON key is
                    // "participants", so the error helpers receive both names.
                    1 -> participantsRemoved = setOfStringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("participantsRemoved", "participants", reader)
                    -1 -> {
                        // selectName returned -1 for an unlisted key, so both the name and its
                        // whole value are skipped to leave the reader on the next key.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            // A key seen twice keeps its last value, and a key never seen leaves its local null,
            // which triggers missingProperty here.
            return RoomParticipantRemovedEventBody(
                    roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
                    participantsRemoved ?: throw Util.missingProperty("participantsRemoved", "participants", reader)
            )
        }

        @Throws(IOException::class)
        override fun toJson(writer: JsonWriter, value: RoomParticipantRemovedEventBody?) {
            if (value == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            writer.name("roomId")
            stringAdapter.toJson(writer, value.roomId)
            // Writes the JSON key "participants" rather than the property name, matching what
            // fromJson reads.
            writer.name("participants")
            setOfStringAdapter.toJson(writer, value.participantsRemoved)
            writer.endObject()
        }

}

/*
 * Converts a RoomParticipantAddedEventBody to and from a JSON object with a roomId string and a
 * participants array. The JSON key participants maps to the property participantsAdded, so the two
 * names differ in error messages and must be changed together in the options and in toJson.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class RoomParticipantAddedEventBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RoomParticipantAddedEventBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
  	"roomId",
  	"participants"
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
  	emptySet(), "roomId")

  /**
   * The Set<String> type is built at runtime because Set<String>::class is not expressible, and
   * reading into a set merges repeated strings in the array into one element.
   */
  private val participantsAdapter: JsonAdapter<Set<String>> = moshi.adapter(
  	Types.newParameterizedType(MutableSet::class.java, String::class.java), emptySet(),
  	"participantsAdded")

  override fun fromJson(reader: JsonReader): RoomParticipantAddedEventBody {
	reader.beginObject()
	var roomId: String? = null
	var participantsAdded: Set<String>? = null
	while (reader.hasNext()) {
	  when (reader.selectName(options)) {
		0 -> roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId", "roomId", reader)
		// The error names both the property and the JSON key, so a null participants array reports
		// where it came from.
		1 -> participantsAdded = participantsAdapter.fromJson(reader) ?: throw
		    Util.unexpectedNull("participantsAdded", "participants", reader)
		-1 -> {
		  // Unknown name, skip it.
		  reader.skipName()
		  reader.skipValue()
		}
	  }
	}
	reader.endObject()
	return RoomParticipantAddedEventBody(
  		roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
  		participantsAdded = participantsAdded ?: throw Util.missingProperty("participantsAdded",
  		"participants", reader)
  	)
  }

  override fun toJson(writer: JsonWriter, value_: RoomParticipantAddedEventBody?) {
	if (value_ == null) {
	  throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	writer.beginObject()
	writer.name("roomId")
	stringAdapter.toJson(writer, value_.roomId)
	writer.name("participants")
	participantsAdapter.toJson(writer, value_.participantsAdded)
	writer.endObject()
  }

  /**
   * 21 characters of prefix, 29 of the class name and 1 parenthesis give the capacity of 51.
   */
  override fun toString(): String = buildString(51) {
  	append("GeneratedJsonAdapter(").append("RoomParticipantAddedEventBody").append(')') 
  }
}

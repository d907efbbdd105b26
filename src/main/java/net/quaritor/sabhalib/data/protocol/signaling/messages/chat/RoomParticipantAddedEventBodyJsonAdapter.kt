/*
 * Reads and writes RoomParticipantAddedEventBody as a JSON object with a string roomId and a
 * participants array decoded into a Set of strings. Both adapters come from Moshi at construction.
 * fromJson accepts the keys in any order, skips unknown keys, and requires both keys to be present
 * and non-null.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as MoshiUtil

public class RoomParticipantAddedEventBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomParticipantAddedEventBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("roomId", "participants")

  private val roomIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "roomId")

  /**
   * The parameterized Set<String> type makes Moshi decode the array into a set, so duplicate
   * strings collapse: ["a","a","b"] yields two participants.
   */
  private val participantsAdapter: JsonAdapter<Set<String>> =
      moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(),
          "participants")

  public override fun fromJson(reader: JsonReader): RoomParticipantAddedEventBody {
    var roomId: String? = null
    var participants: Set<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> roomId = roomIdAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("roomId",
            "roomId", reader)
        1 -> participants = participantsAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
            "participants", "participants", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty participants array is accepted and gives an empty set; only a key that never
    // appeared fails here.
    return RoomParticipantAddedEventBody(
        roomId = roomId ?: throw MoshiUtil.missingProperty("roomId", "roomId", reader),
        participants = participants ?: throw MoshiUtil.missingProperty("participants",
            "participants", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: RoomParticipantAddedEventBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomId")
    roomIdAdapter.toJson(writer, value.roomId)
    writer.name("participants")
    participantsAdapter.toJson(writer, value.participants)
    writer.endObject()
  }

  /**
   * 51 is the exact label length: 21 for the prefix, 29 for the class name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("RoomParticipantAddedEventBody").append(')')
    }
}

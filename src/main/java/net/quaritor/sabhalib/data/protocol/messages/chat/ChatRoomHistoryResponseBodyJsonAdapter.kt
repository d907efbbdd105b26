/*
 * Converts a ChatRoomHistoryResponseBody to and from a JSON object whose only recognised key is
 * roomHistory. The list is read with a Moshi adapter built for List<ChatRoomBody>, so the value
 * must be a JSON array of room objects. Other keys are skipped.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import net.quaritor.sabhalib.data.chat.ChatRoomBody

class ChatRoomHistoryResponseBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatRoomHistoryResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("roomHistory")

  /**
   * newParameterizedType keeps the element type ChatRoomBody, so Moshi returns a collection
   * adapter that decodes each array element as a room.
   */
  private val roomHistoryAdapter: JsonAdapter<List<ChatRoomBody>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChatRoomBody::class.java),
      emptySet(), "roomHistory")

  public override fun fromJson(reader: JsonReader): ChatRoomHistoryResponseBody {
    var roomHistory: List<ChatRoomBody>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null list throws, but an empty array is accepted and yields an empty list.
        0 -> roomHistory = roomHistoryAdapter.fromJson(reader) ?: throw unexpectedNull("roomHistory",
            "roomHistory", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A body with no roomHistory key at all fails here, after the object is fully consumed.
    return ChatRoomHistoryResponseBody(
        roomHistory = roomHistory ?: throw missingProperty("roomHistory", "roomHistory", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ChatRoomHistoryResponseBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomHistory")
    roomHistoryAdapter.toJson(writer, value_.roomHistory)
    writer.endObject()
  }

  /**
   * 49 equals 21 for the prefix, 27 for the class name, and 1 for ")".
   */
  public override fun toString(): String = buildString(49) {
    append("GeneratedJsonAdapter(").append("ChatRoomHistoryResponseBody").append(')')
  }
}

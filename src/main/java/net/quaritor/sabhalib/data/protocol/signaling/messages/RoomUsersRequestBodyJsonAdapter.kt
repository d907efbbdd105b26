/*
 * Reads and writes RoomUsersRequestBody as a JSON object with a single string roomId, and skips
 * any other keys while reading.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

internal class RoomUsersRequestBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomUsersRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("roomId")

  private val roomIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "roomId")

  override fun fromJson(reader: JsonReader): RoomUsersRequestBody {
    var roomId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> roomId = roomIdAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("roomId",
            "roomId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A roomId given as null throws inside the loop, and a missing one throws here once the object
    // is closed, so either case ends in an exception, never a null id.
    return RoomUsersRequestBody(
        roomId = roomId ?: throw MoshiUtil.missingProperty("roomId", "roomId", reader)
    )
  }

  /**
   * Writes an object holding only roomId, and rejects a null value instead of emitting JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: RoomUsersRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomId")
    roomIdAdapter.toJson(writer, value_.roomId)
    writer.endObject()
  }

  /**
   * 42 is a 21-character prefix, plus a 20-character class name, plus the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("RoomUsersRequestBody").append(')')
  }
}

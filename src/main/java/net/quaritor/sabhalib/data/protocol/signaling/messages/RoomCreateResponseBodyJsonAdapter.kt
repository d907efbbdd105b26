/*
 * Reads and writes RoomCreateResponseBody as a JSON object holding one required string key,
 * roomId, through a String adapter taken from Moshi at construction. Other keys are skipped on
 * read, while a null or absent roomId fails.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RoomCreateResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<RoomCreateResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("roomId")

  private val roomIdAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(), "roomId"
  )

  override fun fromJson(reader: JsonReader): RoomCreateResponseBody {
    var roomId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null value throws here; if roomId appears twice, the last one wins.
          roomId = roomIdAdapter.fromJson(reader) ?: throw unexpectedNull(
            "roomId", "roomId",
            reader
          )
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // roomId is still null here only when the key never appeared, so an input of {} fails with
    // missingProperty.
    return RoomCreateResponseBody(
      roomId = roomId ?: throw missingProperty("roomId", "roomId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomCreateResponseBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomId")
    roomIdAdapter.toJson(writer, value_.roomId)
    writer.endObject()
  }

  /**
   * 44 = 21 prefix characters + 22 for the name + 1 parenthesis.
   */
  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("RoomCreateResponseBody").append(')')
  }
}

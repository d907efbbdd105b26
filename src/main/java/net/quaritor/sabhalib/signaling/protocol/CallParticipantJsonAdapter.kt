/*
 * A Moshi adapter that reads and writes CallParticipant as a JSON object with three required
 * string keys. fromJson scans keys into nullable locals, skips unknown keys, and builds the object
 * only after endObject. toJson writes the keys in a fixed order. All three fields share one String
 * adapter from the Moshi instance.
 */
package net.quaritor.sabhalib.signaling.protocol

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CallParticipantJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CallParticipant>() {
  /**
   * The index order here (0 server, 1 connectionId, 2 userId) must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("server", "connectionId", "userId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "server")

  /**
   * The capacity is exact: 21 characters for "GeneratedJsonAdapter(", 15 for the type name and 1
   * for ")" give 37.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CallParticipant").append(')') } 

  override fun fromJson(reader: JsonReader): CallParticipant {
    var server: String? = null
    var connectionId: String? = null
    var userId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null throws unexpectedNull right away, unlike an absent key. If a
            // key repeats, the later value overwrites the earlier one.
            server = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("server",
                "server", reader)
          }
        1 -> {
            connectionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "connectionId", "connectionId", reader)
          }
        2 -> {
            userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                "userId", reader)
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // An absent key is only detected here, after the whole object has been consumed, and throws
    // missingProperty naming the field.
    return CallParticipant(
        server = server ?: throw Util.missingProperty("server", "server", reader),
        connectionId = connectionId ?: throw Util.missingProperty("connectionId", "connectionId", reader),
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CallParticipant?) {
    if (value == null) {
      // A null value is rejected; callers must wrap the adapter with nullSafe() to write nullable
      // values.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("server")
    stringAdapter.toJson(writer, value.server)
    writer.name("connectionId")
    stringAdapter.toJson(writer, value.connectionId)
    writer.name("userId")
    stringAdapter.toJson(writer, value.userId)
    writer.endObject()
  }
}

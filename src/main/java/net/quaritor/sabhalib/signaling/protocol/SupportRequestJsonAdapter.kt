/*
 * A Moshi adapter for SupportRequest over five keys. One Int adapter serves both id and queueId,
 * the enums go through SupportStatus and SupportType adapters from Moshi, and roomId uses the
 * String adapter. Values accumulate in nullable locals and the object is built only after
 * endObject, so a missing required key is reported only once the whole object has been consumed.
 * toJson writes the fields in a fixed order.
 */
package net.quaritor.sabhalib.signaling.protocol

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.SupportStatus
import net.quaritor.sabhalib.signaling.protocol.SupportType

class SupportRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupportRequest>() {
  /**
   * The indices 0 to 4 here must stay in step with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "type", "roomId",
      "queueId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  private val statusAdapter: JsonAdapter<SupportStatus> = moshi.adapter(SupportStatus::class.java,
      emptySet(), "status")

  private val typeAdapter: JsonAdapter<SupportType> = moshi.adapter(SupportType::class.java,
      emptySet(), "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "roomId")

  /**
   * 21 characters for "GeneratedJsonAdapter(", 14 for the type name and 1 for ")" give 36.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SupportRequest").append(')') } 

  override fun fromJson(reader: JsonReader): SupportRequest {
    var id: Int? = null
    var status: SupportStatus? = null
    var type: SupportType? = null
    var roomId: String? = null
    var queueId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null for id throws unexpectedNull; status, type and queueId follow
            // the same rule. A repeated key keeps its last value.
            id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          }
        1 -> {
            status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                "status", reader)
          }
        2 -> {
            type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                reader)
          }
        3 -> {
            // roomId is the only field without a null check, so JSON null and an absent key both
            // end up as null.
            roomId = stringAdapter.fromJson(reader)
          }
        4 -> {
            queueId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("queueId",
                "queueId", reader)
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // Arguments are evaluated in order, so when several required keys are absent, missingProperty
    // names the first of id, status, type and queueId.
    return SupportRequest(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        roomId = roomId,
        queueId = queueId ?: throw Util.missingProperty("queueId", "queueId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SupportRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("roomId")
    // roomId is handed to stringAdapter even when null; that adapter's null handling decides what
    // is emitted.
    stringAdapter.toJson(writer, value.roomId)
    writer.name("queueId")
    intAdapter.toJson(writer, value.queueId)
    writer.endObject()
  }
}

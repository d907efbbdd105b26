/*
 * Reads and writes MediaDescriptionJson as a JSON object with two required string keys, type and
 * sdp, both handled by one String adapter. fromJson skips unknown keys, throws at once on an
 * explicit null, and throws on a missing key after the object closes. toJson writes type, then
 * sdp.
 */
package net.quaritor.sabhalib.data.protocol.signaling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MediaDescriptionJsonJsonAdapter(moshi: Moshi) : JsonAdapter<MediaDescriptionJson>() {
  /**
   * selectName returns 0 for type, 1 for sdp and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "sdp")

  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  override fun fromJson(reader: JsonReader): MediaDescriptionJson {
    var type: String? = null
    var sdp: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          type = typeAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        1 -> {
          // sdp reuses the String adapter built for type. If a key repeats, the later value
          // overwrites the earlier one.
          sdp = typeAdapter.fromJson(reader)
          if (sdp == null) {
            throw Util.unexpectedNull("sdp", "sdp", reader)
          }
        }
      }
    }
    reader.endObject()
    // type is checked before sdp, so an empty object reports type as missing.
    if (type == null) {
      throw Util.missingProperty("type", "type", reader)
    }
    if (sdp == null) {
      throw Util.missingProperty("sdp", "sdp", reader)
    }
    return MediaDescriptionJson(
        type = type,
        sdp = sdp
    )
  }

  /**
   * 42 = 21 for "GeneratedJsonAdapter(" + 20 for "MediaDescriptionJson" + 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(42) {
    this.append("GeneratedJsonAdapter(").append("MediaDescriptionJson").append(')')
  }

  public override fun toJson(writer: JsonWriter, json: MediaDescriptionJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, json.type)
    writer.name("sdp")
    typeAdapter.toJson(writer, json.sdp)
    writer.endObject()
  }
}

/*
 * Maps UserGetByIdsRequestBody to and from a JSON object whose one key, "ids", holds an array of
 * strings. Other names are skipped, and a null or missing "ids" fails.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class UserGetByIdsRequestBodyJsonAdapter(moshi: Moshi): JsonAdapter<UserGetByIdsRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ids")

  /**
   * The array is read into a Set, so duplicates collapse: ["a","b","a"] becomes the two IDs a and
   * b. An empty array [] gives an empty set, which is accepted.
   */
  private val idsAdapter: JsonAdapter<Set<String>> = moshi.adapter(Types.newParameterizedType(MutableSet::class.java,
      String::class.java), emptySet(), "ids")

  /**
   * 45 is the exact length of "GeneratedJsonAdapter(UserGetByIdsRequestBody)": 21 + 23 + 1.
   */
  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("UserGetByIdsRequestBody").append(')')
  }

  override fun fromJson(reader: JsonReader): UserGetByIdsRequestBody {
    var ids: Set<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          ids = idsAdapter.fromJson(reader)
          if (ids == null) {
            throw Util.unexpectedNull("ids", "ids", reader)
          }
        }
      }
    }
    reader.endObject()
    // With no default to fall back on, an absent "ids" is an error, not an empty set.
    if (ids == null) {
      throw Util.missingProperty("ids", "ids", reader)
    }
    return UserGetByIdsRequestBody(
      ids = ids
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserGetByIdsRequestBody?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ids")
    idsAdapter.toJson(writer, value_.ids)
    writer.endObject()
  }
}

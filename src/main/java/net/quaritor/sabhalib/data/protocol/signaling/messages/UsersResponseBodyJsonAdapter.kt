/*
 * Reads and writes the users response body, a JSON object whose single required key "users" holds
 * a list of user entries. A Moshi list adapter built for CommonUserEntry elements reads and writes
 * that list.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.chat.data.CommonUserEntry

internal class UsersResponseBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UsersResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("users")

  /**
   * newParameterizedType keeps the element type, so the list adapter knows what each array item
   * is.
   */
  private val usersAdapter: JsonAdapter<List<CommonUserEntry>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CommonUserEntry::class.java),
          emptySet(), "users")

  override fun fromJson(reader: JsonReader): UsersResponseBody {
    var users: List<CommonUserEntry>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "users": null fails here; an absent key fails only after endObject.
        0 -> users = usersAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("users", "users", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UsersResponseBody(
        users = users ?: throw Util.missingProperty("users", "users", reader)
    )
  }

  override fun toJson(writer: JsonWriter, body: UsersResponseBody?) {
    if (body == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("users")
    usersAdapter.toJson(writer, body.users)
    writer.endObject()
  }

  /**
   * 39 = 21 prefix characters + 17 for the class name + 1 parenthesis.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("UsersResponseBody").append(')')
  }
}

/*
 * Converts UserGetByIdsResponseBody to and from a JSON object whose only known key, users, holds a
 * list of CommonUserEntryBody. fromJson skips any other key and requires users to be present and
 * non-null. toJson goes through writeBody, which rejects a null body.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.data.chat.CommonUserEntryBody

class UserGetByIdsResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<UserGetByIdsResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("users")

  /**
   * The list adapter is resolved once, at construction, so Moshi must already be able to adapt
   * CommonUserEntryBody; the trailing "users" labels lookup errors.
   */
  private val usersAdapter: JsonAdapter<List<CommonUserEntryBody>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, CommonUserEntryBody::class.java)
        , emptySet(), "users")

  override fun toJson(writer: JsonWriter, value: UserGetByIdsResponseBody?) {
    if (value == null) {
      this.writeBody(writer, null)
    } else {
      this.writeBody(writer, value)
    }
  }

  override fun fromJson(reader: JsonReader): UserGetByIdsResponseBody {
    var _reader = reader

    var users: List<CommonUserEntryBody>? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      // A repeated users key replaces the earlier list, and a JSON null value throws
      // JsonDataException through unexpectedNull.
      when (_reader.selectName(options)) {
        0 -> users =
            usersAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("users", "users", _reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    return UserGetByIdsResponseBody(
        users = users ?: throw Util.missingProperty("users", "users", _reader)
        )
  }

  public fun writeBody(writer: JsonWriter, body: UserGetByIdsResponseBody?) {
    if (body == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("users")
    usersAdapter.toJson(writer, body.users)
    writer.endObject()
  }

  /**
   * A capacity of 46 is the exact output length: 21 for the prefix, 24 for the type name and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("UserGetByIdsResponseBody").append(')')
  }
}

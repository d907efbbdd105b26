/*
 * A Moshi adapter that maps an ErrorCode to and from its integer code. Reading searches
 * ErrorCode.all() by code.
 */
package net.quaritor.sabhalib.signaling.protocol

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import net.quaritor.sabhalib.signaling.protocol.ErrorCode

class ErrorCodeAdapter : JsonAdapter<ErrorCode>() {

  @FromJson
  override fun fromJson(reader: JsonReader): ErrorCode? {
    val code = reader.nextInt()
    // A number that matches no entry decodes to null rather than throwing.
    return ErrorCode.all().find { it.code == code }
  }

  @ToJson
  override fun toJson(writer: JsonWriter, value: ErrorCode?) {
    // A null value is passed to the writer as a null number.
    writer.value(value?.code)
  }
}

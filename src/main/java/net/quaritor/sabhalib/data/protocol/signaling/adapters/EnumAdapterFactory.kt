/*
 * Builds the adapter as an anonymous JsonAdapter, so reordering the enum's constants changes the
 * numbers that are read and written.
 */
package net.quaritor.sabhalib.data.protocol.signaling.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

// Reads and writes values of the enum [T] as their ordinal.
internal inline fun <reified T : Enum<T>> enumOrdinalAdapter(): JsonAdapter<T> {
    val adapter = object : JsonAdapter<T>() {

        @FromJson
        override fun fromJson(reader: JsonReader): T? {
            val ordinal = reader.nextInt()
            // An ordinal past the last constant, such as 3 for a three-constant enum, throws
            // ArrayIndexOutOfBoundsException.
            return enumValues<T>()[ordinal]
        }

        @ToJson
        override fun toJson(writer: JsonWriter, value: T?) {
            writer.value(value?.ordinal)
        }

    }
    return adapter
}

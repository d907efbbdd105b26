package app.signaling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.io.IOException
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Runtime lookup of the JSON adapter registered for each identity.
 */
interface AdapterRegistry {
    /**
     * Read again on every readValue and writeValue, so each read or write looks the adapter up
     * afresh.
     */
    val adapters: Map<Pair<MessageType, MessageKind>, JsonAdapter<*>>

    /** Reads a value with the adapter for [identity]; throws if there is no adapter or it reads null. */
    fun readValue(identity: Pair<MessageType, MessageKind>, reader: JsonReader): Any {
        val adapter = adapters[identity]
        // A null result from the adapter also throws here, with the same "No adapter" message as a
        // missing adapter.
        return (adapter?.fromJson(reader)
            ?: throw NullPointerException("No adapter for $identity"))
    }

    /** Writes [value] with the adapter for [identity]; throws if there is no adapter. */
    @Throws(IOException::class)
    fun writeValue(identity: Pair<MessageType, MessageKind>, value: Any?, writer: JsonWriter) {
        @Suppress("UNCHECKED_CAST")
        val adapter = adapters[identity] as JsonAdapter<Any?>? ?: throw NullPointerException("No adapter for $identity")
        adapter.toJson(writer, value)
    }
}

package app.signaling

import h1.p_2
import java.io.IOException
import s0.h_2
import s0.m_2
import s0.q_2

/**
 * Runtime lookup of the JSON adapter registered for each identity.
 */
interface AdapterRegistry {
    /**
     * Called again on every readValue and writeValue, so each read or write looks the adapter up
     * afresh.
     */
    fun adapters(): Map<p_2, h_2<Any>>

    /** Reads a value with the adapter for [identity]; throws if there is no adapter or it reads null. */
    fun readValue(identity: p_2, reader: m_2): Any {
        val adapter = adapters()[identity]
        // A null result from the adapter also throws here, with the same "No adapter" message as a
        // missing adapter.
        return (adapter?.b(reader)
            ?: throw NullPointerException("No adapter for $identity"))
    }

    /** Writes [value] with the adapter for [identity]; throws if there is no adapter. */
    @Throws(IOException::class)
    fun writeValue(identity: p_2, value: Any?, writer: q_2) {
        val adapter = adapters()[identity] ?: throw NullPointerException("No adapter for $identity")
        adapter.f(writer, value)
    }
}

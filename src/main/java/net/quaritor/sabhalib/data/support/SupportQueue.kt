/*
 * Holds a support queue's id, name and channel for Moshi parsing.
 */
package net.quaritor.sabhalib.data.support

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SupportQueue(
    val id: Int,
    val name: String,
    val channel: Int,
) {
    /**
     * Returns only the name.
     */
    override fun toString(): String {
        return name
    }
}

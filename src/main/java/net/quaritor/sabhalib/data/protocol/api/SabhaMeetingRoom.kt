/*
 * Meeting room with its id, owner's id and name, for Moshi JSON.
 */
package net.quaritor.sabhalib.data.protocol.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SabhaMeetingRoom(val id: String, val ownerId: String, val name: String)

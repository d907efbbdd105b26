package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.UserType

/**
 * Represents a user entry.
 *
 * @property userName The name of the user.
 * @property userId The identifier of the user.
 * @property type The type of the user.
 * @property familyId Optional family id.
 */
@JsonClass(generateAdapter = true)
public data class CommonUserEntryBody(
  val userName: String,
  val userId: String,
  val type: UserType,
  val familyId: Int? = null,
)

/*
 * Chat user data: id, name, UserType and an optional, null-defaulting familyId.
 */
package net.quaritor.sabhalib.view.chat.viewmodel

import net.quaritor.sabhalib.signaling.protocol.UserType

data class ChatUserViewModel (
    val id: String,
    val name: String,
    val type: UserType,
    val familyId: Int? = null,
)

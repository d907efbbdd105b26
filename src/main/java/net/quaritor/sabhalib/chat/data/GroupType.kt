/*
 * Parcelable room kind, P2P or BROADCAST, used by ChatMessage and ChatRoom.
 */
package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class GroupType : Parcelable {
    P2P, BROADCAST
}

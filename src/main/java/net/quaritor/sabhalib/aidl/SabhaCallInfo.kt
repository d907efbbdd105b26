package net.quaritor.sabhalib.aidl

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Represents call info.
 *
 * @property roomId the identifier of the room where call happened.
 * @property localUserId a current user's identifier.
 * @property inviteUserId remote user's identifier.
 * @property inviteUserName remote user name.
 */
@Parcelize
class SabhaCallInfo(var roomId: String,
                    val localUserId: String? = "",
                    val inviteUserId: String = "",
                    val inviteUserName: String = "",
                    val roomUserIdList: List<String>? = emptyList(),
                    val isSilentInvite: Boolean = false): Parcelable

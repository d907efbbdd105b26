package app.chat.users

import net.quaritor.sabhalib.view.chat.viewmodel.ChatUserViewModel

/**
 * The chat's user cache: users resolved by id, and the id of the local user.
 */
interface UserManager {
    suspend fun getUsers(ids: Set<String>): List<ChatUserViewModel>

    suspend fun getUser(id: String): ChatUserViewModel

    suspend fun fetchCurrentUser(): String

    suspend fun clearCurrentUser()
}

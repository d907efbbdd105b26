/*
 * Builds a ChatUserViewModel from a CommonUserEntry's id and name, passing null third.
 */
package net.quaritor.sabhalib.view.chat.viewmodel

import net.quaritor.sabhalib.chat.data.CommonUserEntry

data class ChatUserSufficientViewModel(val userEntry: CommonUserEntry) :
    ChatUserViewModel(userEntry.userId, userEntry.userName, null)

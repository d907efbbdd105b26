package app.appstate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import net.quaritor.sabhalib.data.ApplicationState
import net.quaritor.sabhalib.data.chat.ChatRoomState
import net.quaritor.sabhalib.data.support.SupportRequestState

/**
 * Chat app state keeper.
 */
interface ChatStateHolder {

  /**
   * A StateFlow always holds a current value, so readers never wait for a first one.
   */
  val state: StateFlow<ApplicationState>

  fun setSources(chatRoomStateUpdates: Flow<ChatRoomState>,
                 supportRequestStateUpdates: Flow<SupportRequestState>,
                 unreadCountUpdates: Flow<Boolean>)

}

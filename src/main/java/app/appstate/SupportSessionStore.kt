package app.appstate

import net.quaritor.sabhalib.data.chat.ChatRoomState
import net.quaritor.sabhalib.data.support.SupportRequestState

/**
 * App state of ongoing session.
 */
interface SupportSessionStore {

  fun setActive(active: Boolean)

  var sessionId: String?

  var requestState: SupportRequestState

  /**
   * Milliseconds, matching the parameter of setLastUpdated.
   */
  var lastUpdated: Long

  var unreadCount: Int

  /**
   * Read-only here; this interface has no setter for the chat room state.
   */
  val chatRoomState: ChatRoomState

}

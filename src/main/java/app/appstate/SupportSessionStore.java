package app.appstate;

import net.quaritor.sabhalib.data.chat.ChatRoomState;
import net.quaritor.sabhalib.data.support.SupportRequestState;

/**
 * App state of ongoing session.
 */
public interface SupportSessionStore {

  void setActive(boolean active);

  void setSessionId(String sessionId);

  String getSessionId();

  void setRequestState(SupportRequestState supportRequestState);

  SupportRequestState getRequestState();

  /**
   * Milliseconds, matching the parameter of setLastUpdated.
   */
  long getLastUpdated();

  void setLastUpdated(long millis);

  void setUnreadCount(int unreadCount);

  int getUnreadCount();

  /**
   * Read-only here; this interface has no setter for the chat room state.
   */
  ChatRoomState getChatRoomState();

}

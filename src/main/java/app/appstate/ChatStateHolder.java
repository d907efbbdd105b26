package app.appstate;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Chat app state keeper.
 */
public interface ChatStateHolder {

  /**
   * A StateFlow always holds a current value, so readers never wait for a first one.
   */
  StateFlow getState();

  void setSources(Flow chatRoomStateUpdates,
                  Flow supportRequestStateUpdates,
                  Flow unreadCountUpdates);

}

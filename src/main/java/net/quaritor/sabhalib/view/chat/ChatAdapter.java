package net.quaritor.sabhalib.view.chat;

import java.util.List;
import java.util.Map;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

import net.quaritor.sabhalib.data.chat.ActiveChatRoom;
import net.quaritor.sabhalib.view.chat.viewmodel.ChatUserViewModel;

import app.chat.items.MessageItem;
import app.chat.items.SessionEventItem;
import app.chat.items.StatusMessage;

/**
 * Shared interface that provides access to chat functionality for chat fragments/widgets
 */
public interface ChatAdapter {

    /**
     * Flow of the active chat room
     */
    StateFlow<ActiveChatRoom> getRoomsFlow();

    /**
     * Flow of participants in a room
     */
    StateFlow<List<ChatUserViewModel>> getParticipantNamesFlow();

    /**
     * Sends text message to the chat room
     */
    void sendTextMessage(String roomName, String id, String body, long roomEventId);

    /**
     * Overload that takes the room object and the raw input text, instead of the separate room
     * name, id, body and room event id taken by the method above.
     */
    void sendTextMessage(ActiveChatRoom room, CharSequence inputText);

    /**
     * Flow of incoming messages
     */
    Flow<StatusMessage> getIncomingMessages();

    /**
     * Flow of incoming session events
     */
    Flow<SessionEventItem> getIncomingEvents();

    /**
     * Gets chat messages history for a room in descending or ascending order.
     *
     * @param chatRoom        - Room to load history for
     * @param limit           - Limit of messages to load
     * @param descendingOrder - whether to load history in descending order
     */
    Flow<List<MessageItem>> getRoomMessagesHistory(
            ActiveChatRoom chatRoom,
            String nextPaginationToken,
            int limit,
            boolean descendingOrder);

    /**
     * Subscribe and get incoming messages notifications for a room
     */
    Flow<MessageItem> subscribeForRoomMessages(String roomId);

    /**
     * Get typing notifications for a room
     */
    Flow<Map<String, String>> getTypingNotifications(ActiveChatRoom roomId);

    /**
     * Sends notification that user is typing
     */
    void notifyTyping(ActiveChatRoom room);
}

/*
 * Names the four kinds of chat message: incoming text, outgoing text, attachment upload and
 * attachment download.
 */
package app.chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageType {
    TEXT_INCOMING,
    TEXT_OUTGOING,
    ATTACHMENT_UPLOAD,
    ATTACHMENT_DOWNLOAD;

    private static final EnumEntries<MessageType> entries = EnumEntriesKt.enumEntries(values());
}

/*
 * Lists the reasons a transfer can fail, covering file size, type or emptiness, disabled
 * attachments, a lost connection and failed transfers.
 */
package app.chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TransferError {
    FILE_TOO_LARGE,
    FILE_TYPE_UNSUPPORTED,
    FILE_EMPTY,
    ATTACHMENTS_DISABLED,
    CONNECTION_LOST,
    DOWNLOAD_FAILED,
    UPLOAD_FAILED;

    private static final EnumEntries<TransferError> entries = EnumEntriesKt.enumEntries(values());

    /**
     * Returns the one list built from values() when the class loads, in declaration order.
     */
    public static EnumEntries<TransferError> getEntries() {
        return entries;
    }
}

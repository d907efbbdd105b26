/*
 * Names six transfer states: idle, queued, pending, success, failure and cancelling.
 */
package app.chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TransferState {
    IDLE,
    QUEUED,
    PENDING,
    SUCCESS,
    FAILURE,
    CANCELLING;

    private static final EnumEntries<TransferState> entries = EnumEntriesKt.enumEntries(values());
}

/*
 * Adds an explicit begin step and mode-based transactions to the query runner; the nested enum
 * names the three modes runTransaction accepts.
 */
package database;

import kotlin.enums.EnumEntriesKt;

public interface TransactionalDatabase extends TransactionRunner {
    Object beginTransaction(kotlin.coroutines.Continuation continuation);

    Object runTransaction(TransactionMode transactionMode, kotlin.jvm.functions.Function2 block, kotlin.coroutines.Continuation continuation);

    public enum TransactionMode {
        DEFERRED,
        IMMEDIATE,
        EXCLUSIVE;

        /**
         * List of the three modes, built from values() once at class load.
         */
        private static final kotlin.enums.EnumEntries modeLookup = EnumEntriesKt.enumEntries(values());
    }
}

/*
 * Static entry points for transaction handling that forward every call unchanged to helpers in
 * RawBufferHandler and RateLimiter and return their result as is.
 */
package database;

import java.util.Set;

import continuation.e_2;

import functions.l_2;

public abstract class TransactionKt {
    /**
     * The three block-running methods take the same arguments and differ only in which
     * RawBufferHandler helper, e, b or f, receives them.
     */
    public static final Object withTransactionScope(CommResponse commResponse, l_2 block, e_2 continuation) {
        return RawBufferHandler.e(commResponse, block, continuation);
    }

    public static final Object runWithTransaction(CommResponse commResponse, l_2 block, e_2 continuation) {
        return RawBufferHandler.b(commResponse, block, continuation);
    }

    public static final void enterTransaction(CommResponse commResponse, DatabaseHandle databaseHandle) {
        RateLimiter.a(commResponse, databaseHandle);
    }

    public static final void exitTransaction(CommResponse commResponse, DatabaseHandle databaseHandle) {
        RateLimiter.c(commResponse, databaseHandle);
    }

    public static final void copyTableSet(Set set, Set set2) {
        RateLimiter.b(set, set2);
    }

    public static final Object runSuspending(CommResponse commResponse, l_2 block, e_2 continuation) {
        return RawBufferHandler.f(commResponse, block, continuation);
    }
}

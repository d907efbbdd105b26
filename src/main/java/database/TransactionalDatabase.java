package database;

import p1.b_2;

public interface TransactionalDatabase extends TransactionRunner {
    Object beginTransaction(n1.e_2 continuation);

    Object runTransaction(TransactionMode transactionMode, x1.p_2 block, n1.e_2 continuation);

    /**
     * modeLookup is built from values(), so reordering these constants changes its order.
     */
    public enum TransactionMode {
        DEFERRED,
        IMMEDIATE,
        EXCLUSIVE;

        private static final p1.a_2 modeLookup = b_2.a(values());
    }
}

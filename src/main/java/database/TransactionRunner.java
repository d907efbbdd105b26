package database;

/**
 * Runs block for query and returns its result through the continuation.
 */
public interface TransactionRunner {
    Object runInTransaction(String query, x1.l_2 block, n1.e_2 continuation);
}

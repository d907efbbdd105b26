/*
 * One operation: run a block for the given query string, taking a continuation and returning
 * Object.
 */
package database;

public interface TransactionRunner {
    Object runInTransaction(String query, kotlin.jvm.functions.Function1 block, kotlin.coroutines.Continuation continuation);
}

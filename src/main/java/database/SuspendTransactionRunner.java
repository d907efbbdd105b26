/*
 * Sub-interface of TransactionRunner that adds no methods of its own.
 */
package database;

public interface SuspendTransactionRunner extends TransactionRunner {
}

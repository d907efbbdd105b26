package database;

/**
 * Exposes the underlying androidx.sqlite.SQLiteConnection instance to callers.
 */
public interface DelegateProvider {
    androidx.sqlite.SQLiteConnection getDelegate();
}

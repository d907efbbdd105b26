package database;

/**
 * Exposes the underlying g0.c_2 instance to callers.
 */
public interface DelegateProvider {
    g0.c_2 getDelegate();
}

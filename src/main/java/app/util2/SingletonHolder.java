/*
 * Empty singleton whose private constructor leaves instance as the only object.
 */
package app.util2;

public final class SingletonHolder {
    public static final SingletonHolder instance = new SingletonHolder();

    private SingletonHolder() {
    }
}

/*
 * Combines Closeable and Flushable, narrowing close so it throws no checked exception.
 */
package app.alrilin;

import java.io.Closeable;
import java.io.Flushable;

public interface CloseableSink extends Closeable, Flushable {
    @Override
    public void close();
}

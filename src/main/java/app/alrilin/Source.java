/*
 * A closeable source that reads into an okio Buffer; close throws no checked exception.
 */
package app.alrilin;

import okio.Buffer;

import java.io.Closeable;

public interface Source extends Closeable {
    @Override
    void close();

    public long read(Buffer buffer, long byteCount);
}

/*
 * A buffered byte source that is also a NIO readable channel, exposing its okio Buffer, peeking,
 * option selection, byte-string search and read-ahead through request and require.
 */
package app.alrilin;

import okio.Buffer;
import okio.Options;
import okio.ByteString;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;

public interface ByteSource extends Source, ReadableByteChannel {
    Buffer getBuffer();

    int select(Options options);

    void require(long byteCount) throws EOFException;

    public ByteSource peek();

    public long indexOfByteString(ByteString byteString);

    public long indexOfBytes(ByteString byteString);

    public boolean request(long byteCount);
}

/*
 * A chainable byte sink that doubles as a NIO writable channel, with a flush free of checked
 * exceptions.
 */
package app.alrilin;

import java.nio.channels.WritableByteChannel;

public interface ByteSink extends CloseableSink, WritableByteChannel {
    @Override
    public void flush();

    public ByteSink writeUtf8Range(String string, int beginIndex, int endIndex);

    public ByteSink writeUtf8(String string);

    public ByteSink writeByte(int value);
}

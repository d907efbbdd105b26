/*
 * Stateless TypingStatus singleton; its private constructor makes INSTANCE the only object.
 */
package net.quaritor.sabhalib.data.chat;

public final class TypingStatusNotTyping implements TypingStatus {
    private TypingStatusNotTyping() {}

    public static final TypingStatusNotTyping INSTANCE = new TypingStatusNotTyping();
}

/*
 * Stateless TypingStatus singleton; compare against the shared INSTANCE by identity.
 */
package net.quaritor.sabhalib.data.chat;

public final class TypingStatusTyping implements TypingStatus {
    private TypingStatusTyping() {}

    public static final TypingStatusTyping INSTANCE = new TypingStatusTyping();
}

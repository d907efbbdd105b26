/*
 * Marker interface for typing status, implemented by the typing and not-typing singletons.
 */
package net.quaritor.sabhalib.data.chat;

public interface TypingStatus {}

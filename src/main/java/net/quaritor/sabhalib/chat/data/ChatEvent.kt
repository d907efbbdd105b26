/*
 * Sealed base for chat events, so a `when` over its subclasses can be exhaustive.
 */
package net.quaritor.sabhalib.chat.data

sealed class ChatEvent

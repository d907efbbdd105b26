/*
 * Sealed root of the chat events, so a when over them can be exhaustive.
 */
package net.quaritor.sabhalib.data.chat

sealed class ChatEvent

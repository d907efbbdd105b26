package net.quaritor.sabhalib.view.chat.viewmodel

/**
 * Sealed: subtypes stay in this package and module, so `when` can be exhaustive.
 */
internal sealed class ChatMessageStatusModel

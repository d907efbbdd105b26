/*
 * Declares the hook that injects fields into a ChatMessagesFragment.
 */
package net.quaritor.sabhalib.view.chat;

public interface ChatMessagesFragment_GeneratedInjector {
  void injectChatMessagesFragment(ChatMessagesFragment chatMessagesFragment);
}

/*
 * Declares the single method that injects dependencies into a given ChatActivity.
 */
package net.quaritor.sabhalib.view.chat;

public interface ChatActivity_GeneratedInjector {
  void injectChatActivity(ChatActivity chatActivity);
}

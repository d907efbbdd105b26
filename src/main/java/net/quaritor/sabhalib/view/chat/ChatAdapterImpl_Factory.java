/*
 * Builds ChatAdapterImpl objects for dependency injection. create() stores six Provider handles.
 * Each get() call then pulls one value from every provider and passes them to the ChatAdapterImpl
 * constructor through newInstance. newInstance always calls the constructor, so whether callers
 * share one adapter depends on scoping that is set up outside this class.
 */
package net.quaritor.sabhalib.view.chat;

import android.content.Context;

import javax.inject.Provider;

import app.util2.DispatcherProvider;

import app.network.TimeSource;

import chat.ChatServiceApi;

import app.chat.users.UserManager;

import app.attachment.AttachmentManager;

public final class ChatAdapterImpl_Factory implements Provider<ChatAdapterImpl> {
  private final Provider<ChatServiceApi> chatManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<TimeSource> timeProvider;

  private final Provider<AttachmentManager> attachmentManagerProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  private final Provider<Context> contextProvider;

  /**
   * The constructor is private, so create() is the only way to get a factory. The providers are
   * stored exactly as passed and never replaced.
   */
  private ChatAdapterImpl_Factory(Provider<ChatServiceApi> chatManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<TimeSource> timeProvider,
      Provider<AttachmentManager> attachmentManagerProvider,
      Provider<DispatcherProvider> dispatchersProvider, Provider<Context> contextProvider) {
    this.chatManagerProvider = chatManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.timeProvider = timeProvider;
    this.attachmentManagerProvider = attachmentManagerProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatAdapterImpl get() {
    // Each call reads all six providers anew, so a provider that is not scoped supplies a new
    // dependency to every adapter built here.
    return newInstance(chatManagerProvider.get(), userManagerProvider.get(), timeProvider.get(), attachmentManagerProvider.get(), dispatchersProvider.get(), contextProvider.get());
  }

  public static ChatAdapterImpl_Factory create(Provider<ChatServiceApi> chatManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<TimeSource> timeProvider,
      Provider<AttachmentManager> attachmentManagerProvider,
      Provider<DispatcherProvider> dispatchersProvider, Provider<Context> contextProvider) {
    return new ChatAdapterImpl_Factory(chatManagerProvider, userManagerProvider, timeProvider, attachmentManagerProvider, dispatchersProvider, contextProvider);
  }

  /**
   * Lets callers build an adapter straight from ready dependencies without wrapping them in
   * providers. The argument order matches the ChatAdapterImpl constructor.
   */
  public static ChatAdapterImpl newInstance(ChatServiceApi chatManager, UserManager userManager,
      TimeSource timeProvider, AttachmentManager attachmentManager,
      DispatcherProvider dispatchersProvider, Context context) {
    return new ChatAdapterImpl(chatManager, userManager, timeProvider, attachmentManager, dispatchersProvider, context);
  }
}

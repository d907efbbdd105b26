/*
 * Fills the dependency fields of a ChatActivity from six providers. The constructor, or the static
 * create helper, stores one provider per dependency. injectMembers then calls get() on each
 * provider in turn and hands the value to a static setter that writes one field of the activity.
 * The context goes through BaseActivity_MembersInjector, so the base-class field is set before the
 * chat-specific ones. The static setters can also be called alone to set a single field without
 * touching the providers.
 */
package net.quaritor.sabhalib.view.chat;

import android.content.Context;

import net.quaritor.sabhalib.CallManager;
import net.quaritor.sabhalib.DestinationViewLifecycleObserver;
import net.quaritor.sabhalib.view.BaseActivity_MembersInjector;

import notification.ChatNotificationManager;

import z0.a_2;

public final class ChatActivity_MembersInjector implements a_2<ChatActivity> {
  private final m1.a_2<Context> contextProvider;

  private final m1.a_2<ChatMainMvcView> mainMvcViewProvider;

  private final m1.a_2<ChatNotificationManager> chatNotificationManagerProvider;

  private final m1.a_2<ChatAdapter> chatAdapterProvider;

  private final m1.a_2<DestinationViewLifecycleObserver> destinationViewLifecycleObserverProvider;

  private final m1.a_2<CallManager> callManagerProvider;

  /**
   * Only keeps references to the providers and calls no get() here, so every value is obtained at
   * injection time rather than at construction.
   */
  public ChatActivity_MembersInjector(m1.a_2<Context> contextProvider,
      m1.a_2<ChatMainMvcView> mainMvcViewProvider,
      m1.a_2<ChatNotificationManager> chatNotificationManagerProvider,
      m1.a_2<ChatAdapter> chatAdapterProvider,
      m1.a_2<DestinationViewLifecycleObserver> destinationViewLifecycleObserverProvider,
      m1.a_2<CallManager> callManagerProvider) {
    this.contextProvider = contextProvider;
    this.mainMvcViewProvider = mainMvcViewProvider;
    this.chatNotificationManagerProvider = chatNotificationManagerProvider;
    this.chatAdapterProvider = chatAdapterProvider;
    this.destinationViewLifecycleObserverProvider = destinationViewLifecycleObserverProvider;
    this.callManagerProvider = callManagerProvider;
  }

  /**
   * Returns a new injector over the given providers, exactly as calling the constructor would.
   */
  public static a_2<ChatActivity> create(m1.a_2<Context> contextProvider,
      m1.a_2<ChatMainMvcView> mainMvcViewProvider,
      m1.a_2<ChatNotificationManager> chatNotificationManagerProvider,
      m1.a_2<ChatAdapter> chatAdapterProvider,
      m1.a_2<DestinationViewLifecycleObserver> destinationViewLifecycleObserverProvider,
      m1.a_2<CallManager> callManagerProvider) {
    return new ChatActivity_MembersInjector(contextProvider, mainMvcViewProvider, chatNotificationManagerProvider, chatAdapterProvider, destinationViewLifecycleObserverProvider, callManagerProvider);
  }

  /**
   * Assigns the field directly, so ChatActivity.callManager must be visible from this package; a
   * null argument is stored as given.
   */
  public static void injectCallManager(ChatActivity instance, CallManager callManager) {
    instance.callManager = callManager;
  }

  public static void injectChatAdapter(ChatActivity instance, ChatAdapter chatAdapter) {
    instance.chatAdapter = chatAdapter;
  }

  public static void injectChatNotificationManager(ChatActivity instance,
      ChatNotificationManager chatNotificationManager) {
    instance.chatNotificationManager = chatNotificationManager;
  }

  public static void injectDestinationViewLifecycleObserver(ChatActivity instance,
      DestinationViewLifecycleObserver destinationViewLifecycleObserver) {
    instance.destinationViewLifecycleObserver = destinationViewLifecycleObserver;
  }

  public static void injectMainMvcView(ChatActivity instance, ChatMainMvcView mainMvcView) {
    instance.mainMvcView = mainMvcView;
  }

  @Override
  public void injectMembers(ChatActivity instance) {
    // The base-class context is set first, then the chat fields in a fixed order; each get() may
    // run provider logic, so this sequence is also the order in which those dependencies are
    // obtained.
    BaseActivity_MembersInjector.injectContext(instance, contextProvider.get());
    injectMainMvcView(instance, mainMvcViewProvider.get());
    injectChatNotificationManager(instance, chatNotificationManagerProvider.get());
    injectChatAdapter(instance, chatAdapterProvider.get());
    injectDestinationViewLifecycleObserver(instance, destinationViewLifecycleObserverProvider.get());
    injectCallManager(instance, callManagerProvider.get());
  }
}

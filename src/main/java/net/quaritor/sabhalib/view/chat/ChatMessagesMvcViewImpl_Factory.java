/*
 * Builds a ChatMessagesMvcViewImpl from eleven providers covering the activity, call manager,
 * adapter, ack handler, lifecycle observer, room id, lifecycle and its coroutine scope,
 * dispatchers, and chat config reader and setter. The constructor or create only stores the
 * providers. get() asks each one for a value and passes them, in constructor order, to
 * newInstance, which calls the view constructor. newInstance can also be called directly with
 * ready values, bypassing the providers entirely.
 */
package net.quaritor.sabhalib.view.chat;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScope;

import m1.a_2;

import net.quaritor.sabhalib.CallManager;
import net.quaritor.sabhalib.DestinationViewLifecycleObserver;

import config.ChatConfig;
import config.ChatConfigSetter;

import chat.AckHandler;

import dispatch.CoroutineDispatchers;

public final class ChatMessagesMvcViewImpl_Factory implements a_2 {
  private final a_2<Activity> activityProvider;

  private final a_2<CallManager> callManagerProvider;

  private final a_2<ChatAdapter> adapterProvider;

  private final a_2<AckHandler> ackHandlerProvider;

  private final a_2<DestinationViewLifecycleObserver> destinationViewLifecycleObserverProvider;

  /**
   * The room id comes through a provider like the other dependencies, so the string is read only
   * when get() runs.
   */
  private final a_2<String> roomIdProvider;

  private final a_2<Lifecycle> lifecycleProvider;

  private final a_2<LifecycleCoroutineScope> lifecycleScopeProvider;

  private final a_2<CoroutineDispatchers> dispatchersProvider;

  private final a_2<ChatConfig> configProvider;

  private final a_2<ChatConfigSetter> configSetterProvider;

  /**
   * Only stores references; no provider is queried here.
   */
  public ChatMessagesMvcViewImpl_Factory(a_2<Activity> activityProvider,
      a_2<CallManager> callManagerProvider, a_2<ChatAdapter> adapterProvider,
      a_2<AckHandler> ackHandlerProvider,
      a_2<DestinationViewLifecycleObserver> destinationViewLifecycleObserverProvider,
      a_2<String> roomIdProvider, a_2<Lifecycle> lifecycleProvider,
      a_2<LifecycleCoroutineScope> lifecycleScopeProvider,
      a_2<CoroutineDispatchers> dispatchersProvider, a_2<ChatConfig> configProvider,
      a_2<ChatConfigSetter> configSetterProvider) {
    this.activityProvider = activityProvider;
    this.callManagerProvider = callManagerProvider;
    this.adapterProvider = adapterProvider;
    this.ackHandlerProvider = ackHandlerProvider;
    this.destinationViewLifecycleObserverProvider = destinationViewLifecycleObserverProvider;
    this.roomIdProvider = roomIdProvider;
    this.lifecycleProvider = lifecycleProvider;
    this.lifecycleScopeProvider = lifecycleScopeProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.configProvider = configProvider;
    this.configSetterProvider = configSetterProvider;
  }

  /**
   * Static equivalent of the constructor, returning a factory that holds the same providers.
   */
  public static ChatMessagesMvcViewImpl_Factory create(a_2<Activity> activityProvider,
      a_2<CallManager> callManagerProvider, a_2<ChatAdapter> adapterProvider,
      a_2<AckHandler> ackHandlerProvider,
      a_2<DestinationViewLifecycleObserver> destinationViewLifecycleObserverProvider,
      a_2<String> roomIdProvider, a_2<Lifecycle> lifecycleProvider,
      a_2<LifecycleCoroutineScope> lifecycleScopeProvider,
      a_2<CoroutineDispatchers> dispatchersProvider, a_2<ChatConfig> configProvider,
      a_2<ChatConfigSetter> configSetterProvider) {
    return new ChatMessagesMvcViewImpl_Factory(activityProvider, callManagerProvider, adapterProvider, ackHandlerProvider, destinationViewLifecycleObserverProvider, roomIdProvider, lifecycleProvider, lifecycleScopeProvider, dispatchersProvider, configProvider, configSetterProvider);
  }

  /**
   * Passes its arguments straight through, in the same order, to the view constructor; it performs
   * no checks, so null values reach the constructor unchanged.
   */
  public static ChatMessagesMvcViewImpl newInstance(Activity activity, CallManager callManager,
      ChatAdapter adapter, AckHandler ackHandler,
      DestinationViewLifecycleObserver destinationViewLifecycleObserver, String roomId,
      Lifecycle lifecycle, LifecycleCoroutineScope lifecycleScope, CoroutineDispatchers dispatchers,
      ChatConfig config, ChatConfigSetter configSetter) {
    return new ChatMessagesMvcViewImpl(activity, callManager, adapter, ackHandler, destinationViewLifecycleObserver, roomId, lifecycle, lifecycleScope, dispatchers, config, configSetter);
  }

  @Override
  public ChatMessagesMvcViewImpl get() {
    // Each call queries all eleven providers in parameter order and builds a new view object; for
    // example two get() calls yield two distinct views, even if the providers hand both the same
    // adapter or call manager.
    return newInstance(activityProvider.get(), callManagerProvider.get(), adapterProvider.get(), ackHandlerProvider.get(), destinationViewLifecycleObserverProvider.get(), roomIdProvider.get(), lifecycleProvider.get(), lifecycleScopeProvider.get(), dispatchersProvider.get(), configProvider.get(), configSetterProvider.get());
  }
}

/*
 * Fills the eleven dependency fields of an existing ChatMessagesFragment instead of passing them
 * to its constructor. create() stores one Provider per field. injectMembers() then reads each
 * provider once and hands the value to a static inject method that writes the matching field.
 * Those methods assign instance fields directly from this package, so the fragment's fields cannot
 * be private. Injecting twice simply overwrites every field with fresh provider values.
 */
package net.quaritor.sabhalib.view.chat;

import android.app.Activity;

import javax.inject.Provider;

import app.attachment.AttachmentManager;

import app.util2.DispatcherProvider;

import app.network.TimeSource;

import app.chat.unread.AckHandler;

import app.config.ChatRepository;

import app.config.ChatListener;

import net.quaritor.sabhalib.CallManager2;
import net.quaritor.sabhalib.SupportManager;
import net.quaritor.sabhalib.ServiceFlowProvider;

import dagger.MembersInjector;

public final class ChatMessagesFragment_MembersInjector implements MembersInjector<ChatMessagesFragment> {
  private final Provider<Activity> activityProvider;

  private final Provider<CallManager2> callManagerProvider;

  private final Provider<ChatAdapter> adapterProvider;

  private final Provider<AckHandler> ackHandlerProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  private final Provider<ChatListener> configSetterProvider;

  private final Provider<ChatRepository> configProvider;

  private final Provider<ServiceFlowProvider> appLifecycleObserverProvider;

  private final Provider<SupportManager> supportManagerProvider;

  private final Provider<AttachmentManager> attachmentManagerProvider;

  private final Provider<TimeSource> timeProvider;

  /**
   * The constructor is private, so instances come only through create(). The eleven providers are
   * kept in the same order that injectMembers() uses.
   */
  private ChatMessagesFragment_MembersInjector(Provider<Activity> activityProvider,
      Provider<CallManager2> callManagerProvider, Provider<ChatAdapter> adapterProvider,
      Provider<AckHandler> ackHandlerProvider, Provider<DispatcherProvider> dispatchersProvider,
      Provider<ChatListener> configSetterProvider, Provider<ChatRepository> configProvider,
      Provider<ServiceFlowProvider> appLifecycleObserverProvider,
      Provider<SupportManager> supportManagerProvider,
      Provider<AttachmentManager> attachmentManagerProvider, Provider<TimeSource> timeProvider) {
    this.activityProvider = activityProvider;
    this.callManagerProvider = callManagerProvider;
    this.adapterProvider = adapterProvider;
    this.ackHandlerProvider = ackHandlerProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.configSetterProvider = configSetterProvider;
    this.configProvider = configProvider;
    this.appLifecycleObserverProvider = appLifecycleObserverProvider;
    this.supportManagerProvider = supportManagerProvider;
    this.attachmentManagerProvider = attachmentManagerProvider;
    this.timeProvider = timeProvider;
  }

  public static MembersInjector<ChatMessagesFragment> create(Provider<Activity> activityProvider,
      Provider<CallManager2> callManagerProvider, Provider<ChatAdapter> adapterProvider,
      Provider<AckHandler> ackHandlerProvider, Provider<DispatcherProvider> dispatchersProvider,
      Provider<ChatListener> configSetterProvider, Provider<ChatRepository> configProvider,
      Provider<ServiceFlowProvider> appLifecycleObserverProvider,
      Provider<SupportManager> supportManagerProvider,
      Provider<AttachmentManager> attachmentManagerProvider, Provider<TimeSource> timeProvider) {
    return new ChatMessagesFragment_MembersInjector(activityProvider, callManagerProvider, adapterProvider, ackHandlerProvider, dispatchersProvider, configSetterProvider, configProvider, appLifecycleObserverProvider, supportManagerProvider, attachmentManagerProvider, timeProvider);
  }

  /**
   * Fields are set in a fixed order, activity first and timeProvider last. If one provider throws,
   * the fields before it are already set and the ones after it keep their old values.
   */
  @Override
  public void injectMembers(ChatMessagesFragment instance) {
    injectActivity(instance, activityProvider.get());
    injectCallManager(instance, callManagerProvider.get());
    injectAdapter(instance, adapterProvider.get());
    injectAckHandler(instance, ackHandlerProvider.get());
    injectDispatchers(instance, dispatchersProvider.get());
    injectConfigSetter(instance, configSetterProvider.get());
    injectConfigProvider(instance, configProvider.get());
    injectAppLifecycleObserver(instance, appLifecycleObserverProvider.get());
    injectSupportManager(instance, supportManagerProvider.get());
    injectAttachmentManager(instance, attachmentManagerProvider.get());
    injectTimeProvider(instance, timeProvider.get());
  }

  /**
   * This is a plain assignment with no null check, so whatever the provider returns, null
   * included, is stored as is.
   */
  public static void injectActivity(ChatMessagesFragment instance, Activity activity) {
    instance.activity = activity;
  }

  public static void injectCallManager(ChatMessagesFragment instance, CallManager2 callManager) {
    instance.callManager = callManager;
  }

  /**
   * The field is typed as the ChatAdapter interface, so the fragment talks to whichever
   * implementation the provider is bound to.
   */
  public static void injectAdapter(ChatMessagesFragment instance, ChatAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectAckHandler(ChatMessagesFragment instance, AckHandler ackHandler) {
    instance.ackHandler = ackHandler;
  }

  public static void injectDispatchers(ChatMessagesFragment instance,
      DispatcherProvider dispatchers) {
    instance.dispatchers = dispatchers;
  }

  /**
   * The ChatListener value goes into the field named configSetter, and below a ChatRepository goes
   * into configProvider. Field names and types differ here, so trace uses by field name.
   */
  public static void injectConfigSetter(ChatMessagesFragment instance, ChatListener configSetter) {
    instance.configSetter = configSetter;
  }

  public static void injectConfigProvider(ChatMessagesFragment instance,
      ChatRepository configProvider) {
    instance.configProvider = configProvider;
  }

  /**
   * A ServiceFlowProvider is stored in the fragment's appLifecycleObserver field.
   */
  public static void injectAppLifecycleObserver(ChatMessagesFragment instance,
      ServiceFlowProvider appLifecycleObserver) {
    instance.appLifecycleObserver = appLifecycleObserver;
  }

  public static void injectSupportManager(ChatMessagesFragment instance,
      SupportManager supportManager) {
    instance.supportManager = supportManager;
  }

  public static void injectAttachmentManager(ChatMessagesFragment instance,
      AttachmentManager attachmentManager) {
    instance.attachmentManager = attachmentManager;
  }

  /**
   * The TimeSource goes into the fragment's own timeProvider field. That field has the same name
   * as this class's provider field but is a different field.
   */
  public static void injectTimeProvider(ChatMessagesFragment instance, TimeSource timeProvider) {
    instance.timeProvider = timeProvider;
  }
}

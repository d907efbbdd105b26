/*
 * Wires the library's object graph with Dagger and Hilt: a builder takes the application context
 * module and yields one app component, which holds 27 lazily built singletons behind providers
 * that switch on an id. Nested components for services, retained activity scopes, view models,
 * activities and fragments each keep a reference to that app component, and the service, activity
 * and fragment ones fill their targets' fields from its singletons. Retained components make
 * activity components, which make fragment and view-model components, each through a builder whose
 * setters reject null and whose build() checks its input was set. Each app-level binding is built
 * on its first get(), pulling its own dependencies through the same providers, so one request can
 * construct a long chain of objects.
 */
package net.quaritor.sabhalib;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;


import app.call.ui.CallChatViewModel;

import net.quaritor.sabhalib.view.MainActivity;
import net.quaritor.sabhalib.view.SupportNavigationViewModel;
import net.quaritor.sabhalib.view.call.CallActivity;
import net.quaritor.sabhalib.view.call.RingActivity;
import net.quaritor.sabhalib.view.chat.ChatAdapter;
import net.quaritor.sabhalib.view.chat.ChatAdapterImpl;
import net.quaritor.sabhalib.view.chat.ChatMessagesFragment;
import net.quaritor.sabhalib.view.chat.ChatMessagesFragment_MembersInjector;
import net.quaritor.sabhalib.view.chat.EndSessionDialogFragment;
import net.quaritor.sabhalib.view.chat.EndSessionDialogFragment_MembersInjector;
import net.quaritor.sabhalib.view.support.ConfigurationsFragment;
import net.quaritor.sabhalib.view.support.ConnectingFragment;
import net.quaritor.sabhalib.view.support.ContactOptionsFragment;
import net.quaritor.sabhalib.view.support.SelectQueueFragment;

import app.signaling.SignalingMessageReceiverImpl;

import app.util2.DispatcherProvider;

/**
 * Holds no state; builder() is its one public entry point, and the components themselves are
 * private nested classes reached through the builders.
 */
public abstract class DaggerAppComponent {

  /**
   * Returns a new builder on each call, so two callers never share a half-set module.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Collects the one required input, an ApplicationContextModule, before build() creates the app
   * graph.
   */
  public static final class AppComponentBuilder {
    private ApplicationContextModule appModule;

    /**
     * Stores the module that every provideContext(appModule) call in the graph later reads. A second
     * call replaces the earlier module.
     */
    public AppComponentBuilder applicationModule(ApplicationContextModule appModule) {
      this.appModule = (ApplicationContextModule) Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Throws IllegalStateException if applicationModule() was never called. Each call makes a
     * separate AppComponentImpl with its own singletons, so calling build() twice yields two
     * graphs that share no instances.
     */
    public BaseReceiverComponent build() {
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      return new AppComponentImpl(appModule);
    }

    /**
     * Private, so builder() is the only way to get an instance.
     */
    private AppComponentBuilder() {
    }
  }

  /**
   * The root component: owns one caching provider per singleton id and passes itself to every
   * child builder, so all child components read the same instances. It is the
   * BaseReceiverComponent that build() returns, and it also injects ChatReplyReceiver and
   * CallIgnoreReceiver.
   */
  private static final class AppComponentImpl extends BaseReceiverComponent {
    /**
     * Each Provider field below holds a DoubleCheck wrapper around a SwitchingProvider with a
     * fixed id; the first get() builds the object and later calls return that same object. The
     * fields are raw Provider, so each reader casts the result to the type it needs, and a wrong
     * cast fails only at run time with ClassCastException.
     */
    Provider timeSourceProvider;

    Provider defaultDispatcherProvider;

    Provider signalingMessageInboxProvider;

    Provider configStorageProvider;

    Provider supportSessionStoreProvider;

    Provider networkStateMonitorProvider;

    Provider crashReporterProvider;

    Provider wakeLocksProvider;

    Provider applicationStateProvider;

    Provider commMuxProvider;

    Provider commMessageSourceProvider;

    Provider commClientProvider;

    Provider signalingControllerProvider;

    Provider serviceStateManagerProvider;

    Provider userManagerProvider;

    Provider chatServiceApiProvider;

    Provider attachmentManagerProvider;

    Provider chatAdapterImplProvider;

    Provider appLifecycleObserverProvider;

    Provider ackHandlerProvider;

    Provider chatNotificationManagerProvider;

    Provider ringtonePlayerProvider;

    Provider ringStateProvider;

    Provider callManagerProvider;

    Provider supportManagerProvider;

    Provider foregroundNotificationManagerProvider;

    Provider callNotificationManagerProvider;

    /**
     * Field initializers run before the constructor body, so this is already set when initialize()
     * hands it to each SwitchingProvider.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Kept so each SwitchingProvider and inject method calls provideContext on it when it runs,
     * rather than capturing a context at construction.
     */
    private final ApplicationContextModule appModule;

    /**
     * Both passes only assign provider fields and build no objects; every field is set before the
     * constructor returns, so no get() made after build() sees a null field.
     */
    AppComponentImpl(ApplicationContextModule appModule) {
      this.appModule = appModule;
      initialize(appModule);
      initialize2(appModule);
    }

    /**
     * Assigns ids 0 to 17, one field each; the objects themselves appear later, on first get().
     */
    private void initialize(ApplicationContextModule appModuleParam) {
      // Worked example: the first timeSourceProvider.get() enters DoubleCheck, which calls
      // SwitchingProvider(0).get(); that resolves the context and the dispatcher provider (id 1)
      // first, then returns a new SystemTimeSource, which DoubleCheck stores and hands back on
      // every later get().
      this.timeSourceProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 0));
      this.defaultDispatcherProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 1));
      this.signalingMessageInboxProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 2));
      this.configStorageProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 3));
      this.supportSessionStoreProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 4));
      this.networkStateMonitorProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 5));
      // Id 6 reads ids 4 and 1.
      this.crashReporterProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 6));
      this.wakeLocksProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 7));
      // Id 8 reads ids 1, 3 and 7.
      this.applicationStateProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 8));
      this.commMuxProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 9));
      this.commMessageSourceProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 10));
      // Id 11 reads ids 6, 9 and 10.
      this.commClientProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 11));
      // Id 12 reads ids 1, 2, 5 and 8 to 11, so it waits until the whole comm stack is in place.
      this.signalingControllerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 12));
      // Id 13 reads ids 5, 12 and 6.
      this.serviceStateManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 13));
      this.userManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 14));
      // Id 15 needs ids 1, 12, 2, 14, 13, 4 and 3. Many later bindings read it.
      this.chatServiceApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 15));
      this.attachmentManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 16));
      // Id 17 comes last in this pass because it reads ids 15, 14, 0, 16 and 1.
      this.chatAdapterImplProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 17));
    }

    /**
     * Assigns ids 18 to 26; run by the constructor straight after initialize().
     */
    private void initialize2(ApplicationContextModule appModuleParam) {
      this.appLifecycleObserverProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 18));
      this.ackHandlerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 19));
      // Id 20 reads ackHandlerProvider and appLifecycleObserverProvider from the two lines above,
      // plus ids 15 and 17 from the first pass.
      this.chatNotificationManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 20));
      this.ringtonePlayerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 21));
      // Id 22 reads callManagerProvider, which is assigned three lines below. That works because
      // SwitchingProvider reads a field only inside get(), and no get() runs until the constructor
      // has finished both passes.
      this.ringStateProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 22));
      // Id 23 reads ringtonePlayerProvider, assigned above, plus ids 2, 12 and 3 from the first
      // pass.
      this.callManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 23));
      // Id 24 reads ids 12, 2, 1, 15, 4, 3 and 13, all assigned in the first pass.
      this.supportManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 24));
      this.foregroundNotificationManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 25));
      // Id 26 reads ids 22, 21, 7 and 1; through id 22 its first get() also builds the call
      // manager, id 23, if nothing has requested it yet.
      this.callNotificationManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 26));
    }

    /**
     * Writes the receiver's fields directly from the singletons and returns the same instance:
     * chatNotificationManger gets the id 20 object cast to ChatNotificationListener, and
     * chatAdapter the id 17 ChatAdapterImpl.
     */
    private app.chat.unread.ChatReplyReceiver injectChatReplyReceiver(app.chat.unread.ChatReplyReceiver instance) {
      instance.timeProvider = (app.network.TimeSource) timeSourceProvider.get();
      instance.chatNotificationManger = (app.chat.unread.ChatNotificationListener) chatNotificationManagerProvider.get();
      instance.chatAdapter = (ChatAdapter) chatAdapterImplProvider.get();
      return instance;
    }

    /**
     * Sets only ringStateProvider; its first get() builds the call manager (id 23) and everything
     * that reads in turn.
     */
    private app.chat.unread.CallIgnoreReceiver injectCallIgnoreReceiver(app.chat.unread.CallIgnoreReceiver instance) {
      instance.ringStateProvider = (call.state.RingStateProvider) ringStateProvider.get();
      return instance;
    }

    /**
     * Each call returns a new builder bound to this app component; a Service must be given to it
     * before build().
     */
    @Override
    public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceComponentBuilder(appComponentImpl);
    }

    @Override
    public void injectCallIgnore(app.chat.unread.CallIgnoreReceiver callIgnoreReceiver) {
      injectCallIgnoreReceiver(callIgnoreReceiver);
    }

    @Override
    public void injectChatReply(app.chat.unread.ChatReplyReceiver chatReplyReceiver) {
      injectChatReplyReceiver(chatReplyReceiver);
    }

    /**
     * Returns an empty set on each call, so no Boolean values are contributed here.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.emptySet();
    }

    /**
     * Sets no fields: BaseApplicationImpl receives nothing from this component.
     */
    @Override
    public void injectApplication(BaseApplicationImpl baseApplicationImpl) {
    }

    /**
     * Each call yields a new builder; every retained component it builds shares this app
     * component's singletons.
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedComponentBuilder(appComponentImpl);
    }

    // Creates the singleton binding selected by id
    private static final class SwitchingProvider implements Provider {
      /**
       * Back-reference used to read the provider fields and appModule when get() runs.
       */
      private final AppComponentImpl appComponentImpl;

      /**
       * Picks the case in get(); fixed at construction and valid only from 0 to 26.
       */
      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      /**
       * Called only through the DoubleCheck wrapper, on first use, or again if an earlier attempt
       * threw, since DoubleCheck stores only a returned value.
       */
      @Override
      public Object get() {
        // Resolved for every id, including ones whose case never uses it, such as 0 and 1.
        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule);
        // Id 1 is the dispatcher provider itself; fetching it there would make id 1 call its own
        // DoubleCheck again before any value is stored, recursing until the stack overflows. Every
        // other id gets the cached dispatcher provider first, so the first get() of any binding,
        // even id 0, also creates id 1.
        DispatcherProvider dispatchers = id == 1 ? null : (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get();
        switch (id) {
          case 0:
          return new app.network.SystemTimeSource();

          case 1:
          return new app.util2.DefaultDispatcherProvider();

          case 2:
          return new SignalingMessageReceiverImpl();

          case 3:
          // The hosting app's configuration: read as app.config.ChatRepository, written as
          // app.config.ChatListener. Both roles are this one object.
          return new app.config.ChatRepositoryImpl(context);

          case 4:
          return new app.appstate.ContextPreferences(context);

          case 5:
          return new app.network.NetworkStateMonitor(context);

          // The crash reporter; id 11 passes this object to AndroidCommClient as its
          // CrashReporter, and id 13 reads it too.
          case 6:
          return new app.util2.ExceptionHandler(context, (app.appstate.SupportSessionStore) appComponentImpl.supportSessionStoreProvider.get(), dispatchers);

          case 7:
          return new app.appstate.CallWakeLocks(context);

          // The same object is later read as ChatStateHolder by id 12 and by the service and
          // configurations fragment injections.
          case 8:
          return new app.appstate.ApplicationStateManager(dispatchers, (app.config.ChatRepository) appComponentImpl.configStorageProvider.get(), (app.appstate.WakeLocks) appComponentImpl.wakeLocksProvider.get());

          // This AuthStateHolder is what ids 11 and 12 and the service and configurations
          // injections receive as the comm mux.
          case 9:
          return new app.comm2.AuthStateHolder();

          // One MessageChannelHandler serves as the comm client's MessageHandler in id 11 and as
          // the CommMessageSource in id 12.
          case 10:
          return new app.comm2.MessageChannelHandler();

          case 11:
          // The agent's comm service carries the signaling frames as comm mux messages (type 251);
          // the comm mux hears the connection events.
          return new app.comm.AndroidCommClient(context, new byte[] {(byte) 251},
              Collections.singletonMap(251, () -> new app.comm2.CommMuxMessage()),
              Collections.singletonMap(251, (app.comm.MessageHandler) appComponentImpl.commMessageSourceProvider.get()),
              buffer -> { }, Collections.singleton((app.comm.ConnectionEventListener) appComponentImpl.commMuxProvider.get()),
              new app.comm.ServiceMessageSender(), null, null, (app.util2.CrashReporter) appComponentImpl.crashReporterProvider.get());

          // The signaling controller; later bindings read it as RtcSignalingClient, so it must
          // keep implementing that type or their casts fail.
          case 12:
          return new app.signaling.SignalingController(context, dispatchers, (app.signaling.SessionEvents) appComponentImpl.signalingMessageInboxProvider.get(), (app.network.StateProvider) appComponentImpl.networkStateMonitorProvider.get(),
              (app.appstate.ChatStateHolder) appComponentImpl.applicationStateProvider.get(), (app.comm2.CommMessageSource) appComponentImpl.commMessageSourceProvider.get(), (app.comm2.CommMux) appComponentImpl.commMuxProvider.get(), (app.comm.AndroidCommClient) appComponentImpl.commClientProvider.get());

          // One ServiceStateRepository is read as CallStateFlows by ids 15 and 24, and as
          // SabhaContext by the service, the prompt activity and the configurations fragment.
          case 13:
          return new ServiceStateRepository((app.network.StateProvider) appComponentImpl.networkStateMonitorProvider.get(), (app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get(), (app.util2.CrashReporter) appComponentImpl.crashReporterProvider.get());

          // Read as UserManager by ids 15, 16 and 17 and by the participants dialog.
          case 14:
          return new app.chat.users.ChatUserRepository((app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get(), context);

          // ChatRoomManager is the object every reader casts to chat.ChatServiceApi; here
          // configStorageProvider is passed in its ChatListener role.
          case 15:
          return new chat.ChatRoomManager(dispatchers, (app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get(), (app.signaling.SessionEvents) appComponentImpl.signalingMessageInboxProvider.get(), (app.chat.users.UserManager) appComponentImpl.userManagerProvider.get(),
              (CallStateFlows) appComponentImpl.serviceStateManagerProvider.get(), (app.appstate.SupportSessionStore) appComponentImpl.supportSessionStoreProvider.get(), (app.config.ChatListener) appComponentImpl.configStorageProvider.get());

          // The Room database is built inside this case, so with DoubleCheck it is built once per
          // app component, when the attachment manager is first requested, and in the shown code
          // only the AttachmentSyncRepository holds it.
          case 16:
          return new app.attachment.AttachmentTransferCoordinator(context, dispatchers, (chat.ChatServiceApi) appComponentImpl.chatServiceApiProvider.get(), (app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get(),
              (app.signaling.SessionEvents) appComponentImpl.signalingMessageInboxProvider.get(),
              // The attachments' records live in the app's database.
              new app.chat.AttachmentSyncRepository((app.chat.users.UserManager) appComponentImpl.userManagerProvider.get(), context, (app.network.TimeSource) appComponentImpl.timeSourceProvider.get(),
                  androidx.room.Room.databaseBuilder(context, net.quaritor.sabhalib.database.AppDatabase.class, "sabhalib.db").build()),
              (app.config.ChatRepository) appComponentImpl.configStorageProvider.get());

          // Its first get() builds ids 15, 14, 0 and 16, and through id 15 also the signaling
          // controller (id 12) with ids 2, 5 and 8 to 11 behind it.
          case 17:
          return new ChatAdapterImpl((chat.ChatServiceApi) appComponentImpl.chatServiceApiProvider.get(), (app.chat.users.UserManager) appComponentImpl.userManagerProvider.get(), (app.network.TimeSource) appComponentImpl.timeSourceProvider.get(),
              (app.attachment.AttachmentManager) appComponentImpl.attachmentManagerProvider.get(), dispatchers, context);

          // DestinationEventRouter is read as ServiceFlowProvider by id 20 and by
          // ChatMessagesFragment.
          case 18:
          return new DestinationEventRouter(dispatchers);

          // AckHandlerImpl is read as AckHandler elsewhere but as unread.UnreadTracker by
          // CallActivity, so it has to satisfy both casts.
          case 19:
          return new notification.AckHandlerImpl((chat.ChatServiceApi) appComponentImpl.chatServiceApiProvider.get(), (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get(), dispatchers);

          // Needs ids 17, 15, 18, 19 and 1; reading it therefore builds the chat adapter and the
          // ack handler first.
          case 20:
          return new notification.ChatNotificationManagerImpl(context, (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get(), (chat.ChatServiceApi) appComponentImpl.chatServiceApiProvider.get(),
              (ServiceFlowProvider) appComponentImpl.appLifecycleObserverProvider.get(), (app.chat.unread.AckHandler) appComponentImpl.ackHandlerProvider.get(), dispatchers);

          // One RingtonePlayer is shared by the call manager (id 23) and the call state controller
          // (id 26).
          case 21:
          return new app.call.ui.RingtonePlayer(context);

          case 22:
          // The ring state is the call manager's own: the call notifications, the ring and call
          // screens and the ignore receiver follow the calls it rings.
          return ((CallManagerImpl) appComponentImpl.callManagerProvider.get()).getRingStateProvider();

          // Its readers cast it to CallManager2; only id 22 casts it to CallManagerImpl, because
          // it needs getRingStateProvider().
          case 23:
          return new CallManagerImpl(context, (app.signaling.SessionEvents) appComponentImpl.signalingMessageInboxProvider.get(), (app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get(), dispatchers,
              (app.call.ui.RingtonePlayer) appComponentImpl.ringtonePlayerProvider.get(), (app.config.ChatRepository) appComponentImpl.configStorageProvider.get());

          // SupportRequestManager is read as SupportManager by the service, both view models,
          // MainActivity and several fragments and dialogs.
          case 24:
          return new SupportRequestManager((app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get(), (app.signaling.SessionEvents) appComponentImpl.signalingMessageInboxProvider.get(), dispatchers, (chat.ChatServiceApi) appComponentImpl.chatServiceApiProvider.get(),
              (app.appstate.SupportSessionStore) appComponentImpl.supportSessionStoreProvider.get(), (app.config.ChatRepository) appComponentImpl.configStorageProvider.get(), (CallStateFlows) appComponentImpl.serviceStateManagerProvider.get());

          // Needs only the context.
          case 25:
          return new notification.ForegroundNotificationManagerImpl(context);

          case 26:
          // The call notifications follow the ring state: CallStateController.
          return new app.chat.unread.CallStateController(context, (call.state.RingStateProvider) appComponentImpl.ringStateProvider.get(), (app.call.ui.RingtonePlayer) appComponentImpl.ringtonePlayerProvider.get(),
              (app.appstate.WakeLocks) appComponentImpl.wakeLocksProvider.get(), dispatchers);

          // Every id from 0 to 26 has a case. This is reached only when a field is given a number
          // outside that range.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service-level component: holds the app component and fills SabhaContextService through
   * SabhaServiceSetters using app singletons.
   */
  private static final class ServiceComponentImpl extends BaseServiceComponent {
    private final ServiceComponentImpl serviceComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    ServiceComponentImpl(AppComponentImpl appComponentImpl, Service serviceParam) {
      this.appComponentImpl = appComponentImpl;
    }

    /**
     * configStorageProvider is injected here only as app.config.ChatListener, the side through
     * which the hosting app's configuration is written.
     */
    private SabhaContextService injectSabhaContextService(SabhaContextService instance) {
      // The application context from the module, not the Service itself.
      SabhaServiceSetters.setAppContext(instance, ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));
      SabhaServiceSetters.setApplicationController(instance, (app.appstate.ChatStateHolder) appComponentImpl.applicationStateProvider.get());
      SabhaServiceSetters.setCallManager(instance, (CallManager2) appComponentImpl.callManagerProvider.get());
      // The id 26 CallStateController goes in through the CallStateHandler cast; requesting it can
      // build the call manager through the ring state.
      SabhaServiceSetters.setCallNotificationManager(instance, (app.chat.unread.CallStateHandler) appComponentImpl.callNotificationManagerProvider.get());
      SabhaServiceSetters.setChatAckHandler(instance, (app.chat.unread.AckHandler) appComponentImpl.ackHandlerProvider.get());
      SabhaServiceSetters.setChatAdapter(instance, (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get());
      SabhaServiceSetters.setChatManager(instance, (chat.ChatServiceApi) appComponentImpl.chatServiceApiProvider.get());
      SabhaServiceSetters.setChatNotificationManager(instance, (app.chat.unread.ChatNotificationListener) appComponentImpl.chatNotificationManagerProvider.get());
      SabhaServiceSetters.setConfigSetter(instance, (app.config.ChatListener) appComponentImpl.configStorageProvider.get());
      SabhaServiceSetters.setDispatchers(instance, (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get());
      SabhaServiceSetters.setForegroundNotificationManager(instance, (app.chat.unread.ForegroundNotificationManager) appComponentImpl.foregroundNotificationManagerProvider.get());
      // The same AuthStateHolder (id 9) that AndroidCommClient notifies of connection events.
      SabhaServiceSetters.setSabhaConnectionHandler(instance, (app.comm2.CommMux) appComponentImpl.commMuxProvider.get());
      SabhaServiceSetters.setSabhaContext(instance, (SabhaContext) appComponentImpl.serviceStateManagerProvider.get());
      SabhaServiceSetters.setStorageManager(instance, (app.appstate.SupportSessionStore) appComponentImpl.supportSessionStoreProvider.get());
      SabhaServiceSetters.setSupportManager(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      SabhaServiceSetters.setWakeUpManager(instance, (app.appstate.WakeLocks) appComponentImpl.wakeLocksProvider.get());
      return instance;
    }

    /**
     * The setters run in a fixed order, and since each call may trigger a singleton's first
     * construction, that order decides which objects get built first.
     */
    @Override
    public void injectService(SabhaContextService service) {
      injectSabhaContextService(service);
    }
  }

  /**
   * Holds one ActivityRetainedLifecycle for its lifetime and creates activity components that
   * share it and the app component.
   */
  private static final class ActivityRetainedComponentImpl extends BaseViewModelComponent {
    Provider activityRetainedLifecycleProvider;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl, SavedStateHandleHolder savedStateHandleHolder) {
      this.appComponentImpl = appComponentImpl;
      initialize(savedStateHandleHolder);
    }

    private void initialize(SavedStateHandleHolder savedStateHandleHolderParam) {
      // Wrapped in DoubleCheck, so getActivityRetainedLifecycle() returns the same lifecycle on
      // every call for this component, while each new retained component gets its own.
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      // A new builder per call, carrying this retained component so activities created from it
      // share the same retained scope.
      return new ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    /**
     * Only id 0 exists; any other id throws AssertionError.
     */
    private static final class SwitchingProvider implements Provider {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        if (id != 0) {
          throw new AssertionError(id);
        }
        // The lifecycle comes from Hilt's own module factory and takes no inputs from this graph.
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
      }
    }
  }

  /**
   * Created by ViewModelComponentBuilder.build(); exposes a map from view-model class to a
   * provider that builds that view model from app singletons.
   */
  private static final class ViewModelComponentImpl extends BaseWorkerComponent {
    Provider callChatViewModelProvider;

    Provider supportNavigationViewModelProvider;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      initialize(savedStateHandleParam, viewModelLifecycleParam);
    }

    private void initialize(SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      // Unlike the app and retained providers, these are not passed through DoubleCheck.provider,
      // so each get() builds a new view model.
      this.callChatViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
      this.supportNavigationViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Maps each view model class to its provider. A new view model needs a case in
      // SwitchingProvider, a field, an entry here and an entry in ActivityComponentImpl.getViewModelKeys.
      return MapBuilder.<Class<?>, javax.inject.Provider<ViewModel>>newMapBuilder(2).put(CallChatViewModel.class, callChatViewModelProvider).put(SupportNavigationViewModel.class, supportNavigationViewModelProvider).build();
    }

    /**
     * Returns an empty map, so this component has no assisted view-model entries.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return Collections.emptyMap();
    }

    /**
     * Builds view models from app singletons; unlike the app-level SwitchingProvider it resolves
     * no context and fetches no dispatchers first.
     */
    private static final class SwitchingProvider implements Provider {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          case 0:
          // Takes the shared support and call managers, chat adapter and ack handler, so two
          // CallChatViewModel instances see the same singletons.
          return new CallChatViewModel((SupportManager) appComponentImpl.supportManagerProvider.get(), (CallManager2) appComponentImpl.callManagerProvider.get(), (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get(), (app.chat.unread.AckHandler) appComponentImpl.ackHandlerProvider.get());

          case 1:
          // configStorageProvider is passed here in its ChatRepository role.
          return new SupportNavigationViewModel((SupportManager) appComponentImpl.supportManagerProvider.get(), (app.config.ChatRepository) appComponentImpl.configStorageProvider.get(), (chat.ChatServiceApi) appComponentImpl.chatServiceApiProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity-level component: keeps the Activity it was built for and injects activity fields from
   * app singletons, plus a few objects created anew on each injection.
   */
  private static final class ActivityComponentImpl extends BaseComponent {
    private final ActivityComponentImpl activityComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * The activity this component was built for; fragment components read it when injecting
     * ChatMessagesFragment.
     */
    private final Activity activity;

    ActivityComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activity = activity;
    }

    /**
     * Fields are set in order; context must come first because the PipPermissionChecker below is
     * built from instance.context.
     */
    private CallActivity injectCallActivity(CallActivity instance) {
      instance.context = ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule);
      instance.callManager = (CallManager2) appComponentImpl.callManagerProvider.get();
      instance.ringStateProvider = (call.state.RingStateProvider) appComponentImpl.ringStateProvider.get();
      // A new PipManager and checker on each injection, not a singleton; built from the
      // application context assigned above.
      instance.pipManager = new callui.PipManager(new app.call.ui.PipPermissionChecker(instance.context));
      // The id 19 AckHandlerImpl, cast here to unread.UnreadTracker.
      instance.unreadTracker = (unread.UnreadTracker) appComponentImpl.ackHandlerProvider.get();
      return instance;
    }

    /**
     * The main activity gets the call, support and chat managers from the app component.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      instance.context = ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule);
      instance.callManager = (CallManager2) appComponentImpl.callManagerProvider.get();
      instance.supportManager = (SupportManager) appComponentImpl.supportManagerProvider.get();
      instance.chatManager = (chat.ChatServiceApi) appComponentImpl.chatServiceApiProvider.get();
      return instance;
    }

    /**
     * RingActivity gets only the context and the shared ring state, which can build the call
     * manager on first use.
     */
    private RingActivity injectRingActivity(RingActivity instance) {
      instance.context = ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule);
      instance.ringStateProvider = (call.state.RingStateProvider) appComponentImpl.ringStateProvider.get();
      return instance;
    }

    /**
     * Each call makes a new factory with a fresh ViewModelComponentBuilder; getViewModelKeys()
     * supplies the classes it may create.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    @Override
    public void inject(CallActivity callActivity) {
      injectCallActivity(callActivity);
    }

    /**
     * Assigns fields inline rather than through a helper; context is the application context.
     */
    @Override
    public void inject(net.quaritor.sabhalib.view.AskScreenCaptureActivity activity) {
      activity.context = ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule);
      activity.callManager = (CallManager2) appComponentImpl.callManagerProvider.get();
    }

    /**
     * Unlike CallActivity, the PipPermissionChecker here is built from the activity itself, and a
     * new PipController is made on each injection.
     */
    @Override
    public void inject(net.quaritor.sabhalib.view.prompt.PromptActivity activity) {
      activity.sabhaContext = (SabhaContext) appComponentImpl.serviceStateManagerProvider.get();
      activity.pip = new net.quaritor.sabhalib.view.call.PipController(new app.call.ui.PipPermissionChecker(activity));
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public void inject(RingActivity ringActivity) {
      injectRingActivity(ringActivity);
    }

    /**
     * Each builder is tied to this activity component, so its fragments read this component's
     * activity.
     */
    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Lists the same two view models as ViewModelComponentImpl.getHiltViewModelMap(). Keep the
      // two maps in step.
      return MapBuilder.<Class<?>, Boolean>newMapBuilder(2).put(CallChatViewModel.class, true).put(SupportNavigationViewModel.class, true).build();
    }
  }

  /**
   * Fragment-level component: reaches the hosting activity through activityComponentImpl and
   * otherwise injects app singletons.
   */
  private static final class FragmentComponentImpl extends BaseChatComponent {
    private final FragmentComponentImpl fragmentComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    FragmentComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    private ChatMessagesFragment injectChatMessagesFragmentInstance(ChatMessagesFragment instance) {
      // The Activity held by the parent activity component, not the fragment's own context.
      ChatMessagesFragment_MembersInjector.injectActivity(instance, activityComponentImpl.activity);
      ChatMessagesFragment_MembersInjector.injectCallManager(instance, (CallManager2) appComponentImpl.callManagerProvider.get());
      ChatMessagesFragment_MembersInjector.injectAdapter(instance, (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get());
      ChatMessagesFragment_MembersInjector.injectAckHandler(instance, (app.chat.unread.AckHandler) appComponentImpl.ackHandlerProvider.get());
      ChatMessagesFragment_MembersInjector.injectDispatchers(instance, (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get());
      // Both fields come from configStorageProvider: the hosting app's configuration, read as
      // app.config.ChatRepository and written as app.config.ChatListener.
      ChatMessagesFragment_MembersInjector.injectConfigSetter(instance, (app.config.ChatListener) appComponentImpl.configStorageProvider.get());
      ChatMessagesFragment_MembersInjector.injectConfigProvider(instance, (app.config.ChatRepository) appComponentImpl.configStorageProvider.get());
      ChatMessagesFragment_MembersInjector.injectAppLifecycleObserver(instance, (ServiceFlowProvider) appComponentImpl.appLifecycleObserverProvider.get());
      ChatMessagesFragment_MembersInjector.injectSupportManager(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      ChatMessagesFragment_MembersInjector.injectAttachmentManager(instance, (app.attachment.AttachmentManager) appComponentImpl.attachmentManagerProvider.get());
      ChatMessagesFragment_MembersInjector.injectTimeProvider(instance, (app.network.TimeSource) appComponentImpl.timeSourceProvider.get());
      return instance;
    }

    /**
     * injectHelper takes the application state (id 8), injectChatService id 15, injectPresenter
     * the configuration (id 3), injectRepository the comm mux (id 9), injectSettings the service
     * state (id 13) and injectUtil the signaling controller (id 12).
     */
    private ConfigurationsFragment injectConfigurationsFragment(ConfigurationsFragment instance) {
      dialogs.ConfigurationsInjector.injectHelper(instance, (app.appstate.ChatStateHolder) appComponentImpl.applicationStateProvider.get());
      dialogs.ConfigurationsInjector.injectChatService(instance, (chat.ChatServiceApi) appComponentImpl.chatServiceApiProvider.get());
      dialogs.ConfigurationsInjector.injectPresenter(instance, (app.config.ChatRepository) appComponentImpl.configStorageProvider.get());
      dialogs.ConfigurationsInjector.injectRepository(instance, (app.comm2.CommMux) appComponentImpl.commMuxProvider.get());
      dialogs.ConfigurationsInjector.injectSettings(instance, (SabhaContext) appComponentImpl.serviceStateManagerProvider.get());
      dialogs.ConfigurationsInjector.injectUtil(instance, (app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get());
      return instance;
    }

    private ConnectingFragment injectConnectingFragment(ConnectingFragment instance) {
      dialogs.ConnectingInjector.injectSession(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      dialogs.ConnectingInjector.injectAdapter(instance, (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get());
      return instance;
    }

    private ContactOptionsFragment injectContactOptionsFragment(ContactOptionsFragment instance) {
      dialogs.ContactOptionsInjector.injectSession(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      dialogs.ContactOptionsInjector.injectPresenter(instance, (app.config.ChatRepository) appComponentImpl.configStorageProvider.get());
      return instance;
    }

    private EndSessionDialogFragment injectEndSessionDialogFragmentInstance(EndSessionDialogFragment instance) {
      EndSessionDialogFragment_MembersInjector.injectSupportManager(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      return instance;
    }

    /**
     * Fills the participants dialog from the call manager, the chat adapter and the user manager
     * (id 14).
     */
    private app.call.participant.ParticipantsDialog injectParticipantsDialog(app.call.participant.ParticipantsDialog instance) {
      app.call.participant.DialogFieldInjector.injectService(instance, (CallManager2) appComponentImpl.callManagerProvider.get());
      app.call.participant.DialogFieldInjector.injectAdapter(instance, (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get());
      app.call.participant.DialogFieldInjector.injectPresenter(instance, (app.chat.users.UserManager) appComponentImpl.userManagerProvider.get());
      return instance;
    }

    private SelectQueueFragment injectSelectQueueFragment(SelectQueueFragment instance) {
      dialogs.SelectQueueInjector.injectSession(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      dialogs.SelectQueueInjector.injectPresenter(instance, (app.config.ChatRepository) appComponentImpl.configStorageProvider.get());
      return instance;
    }

    private dialogs.SupportManagerDialog injectSupportManagerDialog(dialogs.SupportManagerDialog instance) {
      dialogs.ServiceFragmentInjector.injectSession(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      return instance;
    }

    private dialogs.InfoDialog injectInfoDialog(dialogs.InfoDialog instance) {
      dialogs.DialogFieldInjector.injectPresenter(instance, (app.config.ChatRepository) appComponentImpl.configStorageProvider.get());
      return instance;
    }

    /**
     * Delegates to the activity component, so a fragment gets the same view-model keys as its
     * activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectContactOptions(ContactOptionsFragment contactOptionsFragment) {
      injectContactOptionsFragment(contactOptionsFragment);
    }

    @Override
    public void injectDialog(app.call.participant.ParticipantsDialog participantsDialog) {
      injectParticipantsDialog(participantsDialog);
    }

    @Override
    public void injectSelectQueue(SelectQueueFragment selectQueueFragment) {
      injectSelectQueueFragment(selectQueueFragment);
    }

    @Override
    public void injectConfigurations(ConfigurationsFragment configurationsFragment) {
      injectConfigurationsFragment(configurationsFragment);
    }

    @Override
    public void injectDialog(dialogs.SupportManagerDialog supportManagerDialog) {
      injectSupportManagerDialog(supportManagerDialog);
    }

    @Override
    public void injectDialog(dialogs.InfoDialog infoDialog) {
      injectInfoDialog(infoDialog);
    }

    @Override
    public void injectConnecting(ConnectingFragment connectingFragment) {
      injectConnectingFragment(connectingFragment);
    }

    @Override
    public void injectChatMessagesFragment(ChatMessagesFragment chatMessagesFragment) {
      injectChatMessagesFragmentInstance(chatMessagesFragment);
    }

    @Override
    public void injectEndSessionDialogFragment(EndSessionDialogFragment endSessionDialogFragment) {
      injectEndSessionDialogFragmentInstance(endSessionDialogFragment);
    }
  }

  /**
   * Builds a service component for one Service; build() can run more than once, each time making a
   * new ServiceComponentImpl.
   */
  private static final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
    private Service service;

    private final AppComponentImpl appComponentImpl;

    @Override
    public BaseServiceComponent build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(appComponentImpl, service);
    }

    /**
     * Rejects null with NullPointerException; a later call replaces the stored service.
     */
    @Override
    public ServiceComponentBuilder service(Service service) {
      this.service = (Service) Preconditions.checkNotNull(service);
      return this;
    }

    private ServiceComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }

  /**
   * Needs two inputs. savedStateHandle() takes the SavedStateHandle and viewModelLifecycle() takes
   * the ViewModelLifecycle; build() passes both to checkBuilderRequirement.
   */
  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Throws IllegalStateException naming the missing type, checking the handle before the
     * lifecycle.
     */
    @Override
    public BaseWorkerComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(appComponentImpl, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = (SavedStateHandle) Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = (ViewModelLifecycle) Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    private ViewModelComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }
  }

  /**
   * Builds fragment components that reuse the activity component's activity and the shared app
   * graph.
   */
  private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    private Fragment fragment;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    /**
     * Throws IllegalStateException if fragment() was never called; each call makes a new
     * FragmentComponentImpl.
     */
    @Override
    public BaseChatComponent build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      this.fragment = (Fragment) Preconditions.checkNotNull(fragment);
      return this;
    }

    private FragmentComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }
  }

  /**
   * Builds activity components on top of one retained component. activity() stores the Activity that
   * build() hands to the new component.
   */
  private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    private Activity activity;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = (Activity) Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * Throws IllegalStateException if activity() was never called; each call makes a new
     * ActivityComponentImpl.
     */
    @Override
    public BaseComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }

    private ActivityComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }
  }

  /**
   * Builds retained components straight from the app component. savedStateHandleHolder() stores the holder that
   * build() checks and passes on.
   */
  private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    private SavedStateHandleHolder savedStateHandleHolder;

    private final AppComponentImpl appComponentImpl;

    /**
     * Throws IllegalStateException without a holder; each call makes a new retained component with
     * its own lifecycle.
     */
    @Override
    public BaseViewModelComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedComponentImpl(appComponentImpl, savedStateHandleHolder);
    }

    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = (SavedStateHandleHolder) Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    private ActivityRetainedComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }
}

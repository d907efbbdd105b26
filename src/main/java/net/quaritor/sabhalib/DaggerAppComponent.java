package net.quaritor.sabhalib;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import java.util.Map;
import java.util.Set;

import callscreen.CallActivity_MembersInjector;
import app.call.ui.CallChatViewModel;
import callscreen.CallChatViewModelBindsKey;
import callscreen.CallChatViewModelKeyModule;
import callscreen.CallChatViewModelLazyKey;
import callscreen.CallPermissionCheckerImpl;
import callscreen.PipController;
import callscreen.RingActivity_MembersInjector;
import callscreen.SystemPipController;

import net.quaritor.sabhalib.database.AppDatabase;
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

import util.DispatcherProvider;

/**
 * Object graph for the app. AppComponentImpl owns every app-wide provider. The nested service,
 * retained, view model, activity and fragment components hold no bindings of their own except view
 * models, and reach everything else through their appComponentImpl reference.
 */
public abstract class DaggerAppComponent {

  /**
   * This is the only way to get a builder, since AppComponentBuilder's constructor is private.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  public static final class AppComponentBuilder {
    private d1.a_2 appModule;

    /**
     * Stores the module that every d1.b_2.a(appModule) call in the graph later reads. A second
     * call replaces the earlier module.
     */
    public AppComponentBuilder setAppModule(d1.a_2 appModule) {
      this.appModule = (d1.a_2) f1.c_2.b(appModule);
      return this;
    }

    /**
     * Every call makes a new AppComponentImpl. Two components built this way have separate
     * provider fields and so share no instances.
     */
    public BaseReceiverComponent buildAppComponent() {
      f1.c_2.a(appModule, d1.a_2.class);
      return new AppComponentImpl(appModule);
    }

    private AppComponentBuilder() {
    }
  }

  /**
   * App-level component. The number given to each SwitchingProvider is the case it builds in
   * SwitchingProvider.get. Ids follow neither field order nor assignment order, so match fields to
   * ids by the switch, not by position.
   */
  private static final class AppComponentImpl extends BaseReceiverComponent {
    f1.d_2 timeSourceProvider;

    f1.d_2 defaultDispatcherProvider;

    f1.d_2 signalingMessageInboxProvider;

    f1.d_2 platformServicesProvider;

    f1.d_2 configStorageProvider;

    f1.d_2 deviceSettingsProvider;

    f1.d_2 deviceManagerProvider;

    f1.d_2 clientSettingsProvider;

    f1.d_2 serverSettingsProvider;

    f1.d_2 httpInterceptorProvider;

    f1.d_2 httpLoggerProvider;

    f1.d_2 httpCookieStoreProvider;

    f1.d_2 httpCacheProvider;

    f1.d_2 httpClientProvider;

    f1.d_2 signalingControllerProvider;

    f1.d_2 userManagerProvider;

    f1.d_2 deviceInfoProvider;

    // Unscoped provider that networkStateMonitorProvider wraps
    f1.d_2 networkStateMonitorImplProvider;

    f1.d_2 networkStateMonitorProvider;

    f1.d_2 serviceStateManagerProvider;

    f1.d_2 chatServiceApiProvider;

    f1.d_2 appDatabaseProvider;

    f1.d_2 attachmentRepositoryProvider;

    f1.d_2 attachmentManagerProvider;

    f1.d_2 chatAdapterImplProvider;

    f1.d_2 appLifecycleObserverProvider;

    f1.d_2 ackHandlerProvider;

    f1.d_2 chatNotificationManagerProvider;

    f1.d_2 ringtonePlayerProvider;

    f1.d_2 callManagerProvider;

    // Unscoped provider that supportManagerProvider wraps
    f1.d_2 supportManagerImplProvider;

    f1.d_2 supportManagerProvider;

    f1.d_2 pipControllerProvider;

    f1.d_2 foregroundNotificationManagerProvider;

    f1.d_2 callPermissionCheckerProvider;

    f1.d_2 callNotificationManagerProvider;

    /**
     * Passed to every SwitchingProvider so a case can read sibling provider fields when get()
     * runs, not when the provider is made.
     */
    private final AppComponentImpl appComponentImpl = this;

    private final d1.a_2 appModule;

    /**
     * Both passes must finish before any provider's get() runs. SwitchingProvider reads sibling
     * fields only inside get(), and a field not yet assigned is still null.
     */
    AppComponentImpl(d1.a_2 appModule) {
      this.appModule = appModule;
      initialize(appModule);
      initialize2(appModule);
    }

    /**
     * Fields are assigned in dependency order: each one after the providers its case reads. Keep
     * that order when adding a binding.
     */
    private void initialize(d1.a_2 appModuleParam) {
      this.timeSourceProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 0));
      this.defaultDispatcherProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 4));
      this.signalingMessageInboxProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 6));
      this.platformServicesProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 7));
      this.configStorageProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 9));
      this.deviceSettingsProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 10));
      // Id 8 reads configStorageProvider (id 9) and deviceSettingsProvider (id 10), so it is
      // assigned after both.
      this.deviceManagerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 8));
      this.clientSettingsProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 11));
      this.serverSettingsProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 12));
      this.httpInterceptorProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 14));
      this.httpLoggerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 15));
      this.httpCookieStoreProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 16));
      this.httpCacheProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 17));
      // Id 13 reads ids 11, 12 and 14 to 17, all assigned just above.
      this.httpClientProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 13));
      // Id 5 reads ids 4, 6, 7, 8, 11, 12 and 13, so it waits until the whole HTTP stack is in
      // place.
      this.signalingControllerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 5));
      this.userManagerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 18));
      this.deviceInfoProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 21));
      // The inner provider is also kept in networkStateMonitorImplProvider. Calling get() on that
      // field builds a new NetworkStateMonitorImpl each time, so case 19 reads
      // networkStateMonitorProvider instead.
      this.networkStateMonitorProvider = f1.a_2.b(this.networkStateMonitorImplProvider = new SwitchingProvider(appComponentImpl, 20));
      // Id 19 reads networkStateMonitorProvider, which is set on the line above. That provider in
      // turn reads deviceInfoProvider (id 21), set before it.
      this.serviceStateManagerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 19));
      // Id 3 needs ids 4, 5, 6, 18, 19, 21 and 9. Many later bindings read it, including cases 1,
      // 2, 22, 26 and 29.
      this.chatServiceApiProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 3));
      this.appDatabaseProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 24));
      this.attachmentRepositoryProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 23));
      this.attachmentManagerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 22));
      // Id 2 comes last in this pass because it reads ids 3, 18, 0, 22 and 4.
      this.chatAdapterImplProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 2));
    }

    /**
     * Holds the bindings that read fields from the first pass. The constructor runs this pass
     * second.
     */
    private void initialize2(d1.a_2 appModuleParam) {
      this.appLifecycleObserverProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 25));
      this.ackHandlerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 26));
      // Id 1 reads appLifecycleObserverProvider and ackHandlerProvider from the two lines above,
      // plus ids 2 and 3 from the first pass.
      this.chatNotificationManagerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 1));
      this.ringtonePlayerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 27));
      // Id 28 reads ringtonePlayerProvider, assigned just above, plus ids 19 and 21 from the first
      // pass.
      this.callManagerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 28));
      // Follows the same pattern as the network monitor. Calling get() on
      // supportManagerImplProvider directly builds a new SupportManagerImpl each time.
      this.supportManagerProvider = f1.a_2.b(this.supportManagerImplProvider = new SwitchingProvider(appComponentImpl, 29));
      this.pipControllerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 30));
      this.foregroundNotificationManagerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 31));
      // Id 33 is assigned before id 32 because case 32 reads callPermissionCheckerProvider.
      this.callPermissionCheckerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 33));
      this.callNotificationManagerProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, 32));
    }

    /**
     * Fills the fields of a receiver created elsewhere and returns the same instance. The time
     * source, notification manager and adapter all come from app-level providers.
     */
    private app.chat.unread.ChatReplyReceiver injectChatReplyReceiver(app.chat.unread.ChatReplyReceiver instance) {
      notification.ChatReplyReceiver_MembersInjector.injectTimeSource(instance, (app.network.TimeSource) timeSourceProvider.get());
      notification.ChatReplyReceiver_MembersInjector.injectChatNotificationManager(instance, (app.chat.unread.ChatNotificationManager) chatNotificationManagerProvider.get());
      notification.ChatReplyReceiver_MembersInjector.injectAdapter(instance, (ChatAdapter) chatAdapterImplProvider.get());
      return instance;
    }

    private app.chat.unread.CallIgnoreReceiver injectCallIgnoreReceiver(app.chat.unread.CallIgnoreReceiver instance) {
      notification.CallIgnoreReceiver_MembersInjector.injectRingtonePlayer(instance, (app.call.ui.RingtonePlayer) ringtonePlayerProvider.get());
      return instance;
    }

    @Override
    public a1.d_2 a() {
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

    @Override
    public Set d() {
      return q0.h_2.i();
    }

    @Override
    public void injectBaseApplicationImpl(BaseApplicationImpl baseApplicationImpl) {
    }

    @Override
    public a1.b_2 f() {
      return new ActivityRetainedComponentBuilder(appComponentImpl);
    }

    // Creates the singleton binding selected by id
    private static final class SwitchingProvider implements f1.d_2 {
      private final AppComponentImpl appComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        // A case builds a new object on every call, so any reuse depends on the wrapper held in
        // the field. Each result is cast at its use site. An id mapped to the wrong field
        // therefore fails with ClassCastException there, not here.
        switch (id) {
          case 0:
          return new app.network.SystemTimeSource();

          case 1:
          // Reads two fields that only initialize2 assigns. Reaching this case before the
          // constructor returns would hit null.
          return new notification.ChatNotificationManagerImpl(d1.b_2.a(appComponentImpl.appModule), (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get(), (chat.ChatRoomManager) appComponentImpl.chatServiceApiProvider.get(),
              (AppLifecycleObserver) appComponentImpl.appLifecycleObserverProvider.get(), (app.chat.unread.AckHandler) appComponentImpl.ackHandlerProvider.get(), (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get());

          case 2:
          return new ChatAdapterImpl((chat.ChatRoomManager) appComponentImpl.chatServiceApiProvider.get(), (users.UserRepository) appComponentImpl.userManagerProvider.get(), (app.network.TimeSource) appComponentImpl.timeSourceProvider.get(),
              (attachment.AttachmentManager) appComponentImpl.attachmentManagerProvider.get(), (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get(), d1.b_2.a(appComponentImpl.appModule));

          case 3:
          // configStorageProvider is passed here as config.ConfigSetter. Cases 8, 22, 28 and 29
          // take the same provider as config.ConfigProvider. Case 9's ConfigStorage must keep both
          // roles.
          return new chat.ChatRoomManagerImpl((DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get(), (app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get(), (signaling.SignalingMessageReceiver) appComponentImpl.signalingMessageInboxProvider.get(), (users.UserRepository) appComponentImpl.userManagerProvider.get(),
              (ServiceStateProvider) appComponentImpl.serviceStateManagerProvider.get(), (device.DeviceInfo) appComponentImpl.deviceInfoProvider.get(), (config.ConfigSetter) appComponentImpl.configStorageProvider.get());

          case 4:
          return new app.util2.DefaultDispatcherProvider();

          case 5:
          return new signaling.RtcSignalingClientImpl(d1.b_2.a(appComponentImpl.appModule), (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get(), (signaling.SignalingMessageReceiver) appComponentImpl.signalingMessageInboxProvider.get(), (system.PlatformServices) appComponentImpl.platformServicesProvider.get(),
              (device.DeviceManager) appComponentImpl.deviceManagerProvider.get(), (network.ClientSettings) appComponentImpl.clientSettingsProvider.get(), (network.ServerSettings) appComponentImpl.serverSettingsProvider.get(), (http.HttpClient) appComponentImpl.httpClientProvider.get());

          case 6:
          return new SignalingMessageReceiverImpl();

          case 7:
          return new system.AndroidPlatformServices(d1.b_2.a(appComponentImpl.appModule));

          case 8:
          return new device.DeviceManagerImpl((DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get(), (config.ConfigProvider) appComponentImpl.configStorageProvider.get(), (device.DeviceSettings) appComponentImpl.deviceSettingsProvider.get());

          case 9:
          return new config.ConfigStorage(d1.b_2.a(appComponentImpl.appModule));

          case 10:
          return new device.DeviceSettingsImpl(d1.b_2.a(appComponentImpl.appModule));

          case 11:
          return di.ClientSettingsFactory.provide();

          case 12:
          return di.ServerSettingsFactory.provide();

          case 13:
          return di.HttpClientFactory.provide(d1.b_2.a(appComponentImpl.appModule), (network.ServerSettings) appComponentImpl.serverSettingsProvider.get(), (network.ClientSettings) appComponentImpl.clientSettingsProvider.get(), (http.HttpInterceptor) appComponentImpl.httpInterceptorProvider.get(),
              (http.HttpLogger) appComponentImpl.httpLoggerProvider.get(), (http.HttpCookieStore) appComponentImpl.httpCookieStoreProvider.get(), (http.HttpCache) appComponentImpl.httpCacheProvider.get());

          case 14:
          return di.HttpInterceptorFactory.provide();

          case 15:
          return di.HttpLoggerFactory.provide();

          case 16:
          return di.HttpCookieStoreFactory.provide();

          case 17:
          return di.HttpCacheFactory.provide();

          case 18:
          // Reads signalingControllerProvider. Every binding that reads userManagerProvider
          // therefore also depends on the signaling client.
          return new app.chat.users.ChatUserRepository((app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get(), d1.b_2.a(appComponentImpl.appModule));

          case 19:
          // Goes through the wrapped networkStateMonitorProvider, not
          // networkStateMonitorImplProvider.
          return new ServiceStateRepository((system.PlatformServices) appComponentImpl.platformServicesProvider.get(), (app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get(), (app.network.NetworkStateMonitor) appComponentImpl.networkStateMonitorProvider.get());

          case 20:
          return new util.NetworkStateMonitorImpl(d1.b_2.a(appComponentImpl.appModule), (device.DeviceInfo) appComponentImpl.deviceInfoProvider.get(), (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get());

          case 21:
          return new device.DeviceInfoImpl(d1.b_2.a(appComponentImpl.appModule));

          case 22:
          return new attachment.AttachmentManagerImpl(d1.b_2.a(appComponentImpl.appModule), (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get(), (chat.ChatRoomManager) appComponentImpl.chatServiceApiProvider.get(), (app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get(),
              (signaling.SignalingMessageReceiver) appComponentImpl.signalingMessageInboxProvider.get(), (storage.AttachmentRepository) appComponentImpl.attachmentRepositoryProvider.get(), (config.ConfigProvider) appComponentImpl.configStorageProvider.get());

          case 23:
          return new storage.AttachmentRepositoryImpl((users.UserRepository) appComponentImpl.userManagerProvider.get(), d1.b_2.a(appComponentImpl.appModule), (app.network.TimeSource) appComponentImpl.timeSourceProvider.get(),
              (AppDatabase) appComponentImpl.appDatabaseProvider.get());

          case 24:
          // The database comes from a factory method, not a constructor. Only case 23 reads it.
          return di.AppDatabaseFactory.provide(d1.b_2.a(appComponentImpl.appModule));

          case 25:
          return new AppLifecycleObserverImpl((DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get());

          case 26:
          return new notification.AckHandlerImpl((chat.ChatRoomManager) appComponentImpl.chatServiceApiProvider.get(), (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get(), (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get());

          case 27:
          return new ringtone.RingtonePlayerImpl((DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get());

          case 28:
          return new CallManagerImpl(d1.b_2.a(appComponentImpl.appModule), (signaling.SignalingMessageReceiver) appComponentImpl.signalingMessageInboxProvider.get(), (app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get(), (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get(),
              (app.call.ui.RingtonePlayer) appComponentImpl.ringtonePlayerProvider.get(), (ServiceStateProvider) appComponentImpl.serviceStateManagerProvider.get(), (users.UserRepository) appComponentImpl.userManagerProvider.get(), (device.DeviceInfo) appComponentImpl.deviceInfoProvider.get(),
              (config.ConfigProvider) appComponentImpl.configStorageProvider.get());

          case 29:
          return new SupportManagerImpl((app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get(), (signaling.SignalingMessageReceiver) appComponentImpl.signalingMessageInboxProvider.get(), (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get(), (chat.ChatRoomManager) appComponentImpl.chatServiceApiProvider.get(),
              (device.DeviceInfo) appComponentImpl.deviceInfoProvider.get(), (config.ConfigProvider) appComponentImpl.configStorageProvider.get(), (ServiceStateProvider) appComponentImpl.serviceStateManagerProvider.get());

          case 30:
          return new SystemPipController(d1.b_2.a(appComponentImpl.appModule));

          case 31:
          return new notification.ForegroundNotificationManagerImpl(d1.b_2.a(appComponentImpl.appModule));

          case 32:
          return new notification.CallNotificationManagerImpl(d1.b_2.a(appComponentImpl.appModule), (app.call.ui.RingtonePlayer) appComponentImpl.ringtonePlayerProvider.get(), (callscreen.CallPermissionChecker) appComponentImpl.callPermissionCheckerProvider.get(),
              (device.DeviceSettings) appComponentImpl.deviceSettingsProvider.get(), (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get());

          case 33:
          return new CallPermissionCheckerImpl(d1.b_2.a(appComponentImpl.appModule));

          // Every id from 0 to 33 has a case. This is reached only when a field is given a number
          // outside that range.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-service component with no providers of its own. Every service injected through it gets the
   * app-level provider objects. The Service passed in is not stored.
   */
  private static final class ServiceComponentImpl extends BaseServiceComponent {
    private final ServiceComponentImpl serviceComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    ServiceComponentImpl(AppComponentImpl appComponentImpl, Service serviceParam) {
      this.appComponentImpl = appComponentImpl;
    }

    /**
     * configStorageProvider is injected here only as config.ConfigSetter. deviceSettingsProvider
     * supplies the same kind of object that case 32 also reads.
     */
    private SabhaContextService injectSabhaContextService(SabhaContextService instance) {
      SabhaContextService_MembersInjector.injectContext(instance, d1.b_2.a(appComponentImpl.appModule));
      SabhaContextService_MembersInjector.injectServiceStateProvider(instance, (ServiceStateProvider) appComponentImpl.serviceStateManagerProvider.get());
      SabhaContextService_MembersInjector.injectCallManager(instance, (CallManager) appComponentImpl.callManagerProvider.get());
      SabhaContextService_MembersInjector.injectSupportManager(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      SabhaContextService_MembersInjector.injectChatRoomManager(instance, (chat.ChatRoomManager) appComponentImpl.chatServiceApiProvider.get());
      SabhaContextService_MembersInjector.injectChatAdapter(instance, (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get());
      SabhaContextService_MembersInjector.injectChatNotificationManager(instance, (app.chat.unread.ChatNotificationManager) appComponentImpl.chatNotificationManagerProvider.get());
      SabhaContextService_MembersInjector.injectAckHandler(instance, (app.chat.unread.AckHandler) appComponentImpl.ackHandlerProvider.get());
      SabhaContextService_MembersInjector.injectCallNotificationManager(instance, (notification.CallNotificationManager) appComponentImpl.callNotificationManagerProvider.get());
      SabhaContextService_MembersInjector.injectForegroundNotificationManager(instance, (notification.ForegroundNotificationManager) appComponentImpl.foregroundNotificationManagerProvider.get());
      SabhaContextService_MembersInjector.injectConfigSetter(instance, (config.ConfigSetter) appComponentImpl.configStorageProvider.get());
      SabhaContextService_MembersInjector.injectDeviceManager(instance, (device.DeviceManager) appComponentImpl.deviceManagerProvider.get());
      SabhaContextService_MembersInjector.injectServerSettings(instance, (network.ServerSettings) appComponentImpl.serverSettingsProvider.get());
      SabhaContextService_MembersInjector.injectDispatchers(instance, (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get());
      SabhaContextService_MembersInjector.injectDeviceInfo(instance, (device.DeviceInfo) appComponentImpl.deviceInfoProvider.get());
      SabhaContextService_MembersInjector.injectDeviceSettings(instance, (device.DeviceSettings) appComponentImpl.deviceSettingsProvider.get());
      return instance;
    }

    @Override
    public void injectSabhaContext(SabhaContextService service) {
      injectSabhaContextService(service);
    }
  }

  /**
   * Component kept across activity recreation. It has one binding, and activity components are
   * built on top of it.
   */
  private static final class ActivityRetainedComponentImpl extends BaseViewModelComponent {
    f1.d_2 activityRetainedLifecycleProvider;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl, c1.h_2 savedStateHandleHolder) {
      this.appComponentImpl = appComponentImpl;
      initialize(savedStateHandleHolder);
    }

    private void initialize(c1.h_2 savedStateHandleHolderParam) {
      // Id 0 is the only id its SwitchingProvider accepts.
      this.activityRetainedLifecycleProvider = f1.a_2.b(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public w0.a_2 a() {
      return (w0.a_2) activityRetainedLifecycleProvider.get();
    }

    @Override
    public a1.a_2 b() {
      return new ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    private static final class SwitchingProvider implements f1.d_2 {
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
        // Any other id fails fast with AssertionError.
        if (id != 0) {
          throw new AssertionError(id);
        }
        return c1.c_2.a();
      }
    }
  }

  /**
   * View model component. Its view models are built fresh, but every service they take comes from
   * appComponentImpl.
   */
  private static final class ViewModelComponentImpl extends BaseWorkerComponent {
    f1.d_2 callChatViewModelProvider;

    f1.d_2 supportNavigationViewModelProvider;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam, w0.c_2 viewModelLifecycleParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      initialize(savedStateHandleParam, viewModelLifecycleParam);
    }

    private void initialize(SavedStateHandle savedStateHandleParam, w0.c_2 viewModelLifecycleParam) {
      // Unlike the app and retained providers, these are not passed through f1.a_2.b, so each
      // get() builds a new view model.
      this.callChatViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
      this.supportNavigationViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1);
    }

    @Override
    public Map a() {
      // Maps each BindsKey to its provider. A new view model needs a case in SwitchingProvider, a
      // field, an entry here and a LazyKey entry in ActivityComponentImpl.getViewModelKeys.
      return f1.b_2.a(q0.g_2.g(CallChatViewModelBindsKey.KEY, callChatViewModelProvider, screens.SupportNavigationViewModelBindsKey.KEY, supportNavigationViewModelProvider));
    }

    @Override
    public Map b() {
      return q0.g_2.f();
    }

    private static final class SwitchingProvider implements f1.d_2 {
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
          // Takes the support, call and chat services plus ackHandlerProvider, all from the app
          // component.
          return new CallChatViewModel((SupportManager) appComponentImpl.supportManagerProvider.get(), (CallManager) appComponentImpl.callManagerProvider.get(), (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get(), (app.chat.unread.AckHandler) appComponentImpl.ackHandlerProvider.get());

          case 1:
          return new SupportNavigationViewModel((SupportManager) appComponentImpl.supportManagerProvider.get(), (config.ConfigProvider) appComponentImpl.configStorageProvider.get(), (chat.ChatRoomManager) appComponentImpl.chatServiceApiProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-activity component. It keeps the Activity so fragment injection can hand the same activity
   * to its fragments.
   */
  private static final class ActivityComponentImpl extends BaseComponent {
    private final ActivityComponentImpl activityComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final Activity activity;

    ActivityComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activity = activity;
    }

    /**
     * Every activity inject method first sets BaseActivity's context, then the subclass's own
     * fields. Keep that first step when adding an activity.
     */
    private CallActivity injectCallActivity(CallActivity instance) {
      screens.BaseActivity_MembersInjector.injectContext(instance, d1.b_2.a(appComponentImpl.appModule));
      CallActivity_MembersInjector.injectPipController(instance, (PipController) appComponentImpl.pipControllerProvider.get());
      CallActivity_MembersInjector.injectCallManager(instance, (CallManager) appComponentImpl.callManagerProvider.get());
      CallActivity_MembersInjector.injectRingtonePlayer(instance, (app.call.ui.RingtonePlayer) appComponentImpl.ringtonePlayerProvider.get());
      CallActivity_MembersInjector.injectForegroundNotificationManager(instance, (notification.ForegroundNotificationManager) appComponentImpl.foregroundNotificationManagerProvider.get());
      return instance;
    }

    /**
     * The main activity gets the call, support and chat room managers from the app component.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      screens.BaseActivity_MembersInjector.injectContext(instance, d1.b_2.a(appComponentImpl.appModule));
      screens.MainActivity_MembersInjector.injectCallManager(instance, (CallManager) appComponentImpl.callManagerProvider.get());
      screens.MainActivity_MembersInjector.injectSupportManager(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      screens.MainActivity_MembersInjector.injectChatRoomManager(instance, (chat.ChatRoomManager) appComponentImpl.chatServiceApiProvider.get());
      return instance;
    }

    private RingActivity injectRingActivity(RingActivity instance) {
      screens.BaseActivity_MembersInjector.injectContext(instance, d1.b_2.a(appComponentImpl.appModule));
      RingActivity_MembersInjector.injectRingtonePlayer(instance, (app.call.ui.RingtonePlayer) appComponentImpl.ringtonePlayerProvider.get());
      return instance;
    }

    @Override
    public b1.a_2.c_2 a() {
      // Pairs this activity's view model keys with a builder tied to
      // activityRetainedComponentImpl. View models created through it therefore hang off the
      // retained component, not this activity.
      return b1.b_2.a(getViewModelKeys(), new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    @Override
    public void injectCall(CallActivity callActivity) {
      injectCallActivity(callActivity);
    }

    @Override
    public void injectMain(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public void injectRing(RingActivity ringActivity) {
      injectRingActivity(ringActivity);
    }

    @Override
    public a1.c_2 e() {
      // The builder carries this activity component so fragments can read its activity.
      return new FragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    public Map getViewModelKeys() {
      // Lists the same two view models as ViewModelComponentImpl.a(), under their LazyKey
      // constants. Keep the two maps in step.
      return f1.b_2.a(q0.g_2.g(CallChatViewModelLazyKey.KEY, CallChatViewModelKeyModule.provide(), screens.SupportNavigationViewModelLazyKey.KEY, screens.SupportNavigationViewModelKeyModule.provide()));
    }
  }

  /**
   * Per-fragment component. The Fragment passed in is not stored. Injection draws on the app
   * component and the enclosing activity component.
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

    private supportui.SupportStatusFragment injectSupportStatusFragment(supportui.SupportStatusFragment instance) {
      supportui.SupportStatusFragment_MembersInjector.injectSupportManager(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      return instance;
    }

    private ChatMessagesFragment injectChatMessagesFragmentInstance(ChatMessagesFragment instance) {
      // The activity is the one held by the enclosing ActivityComponentImpl, not one taken from
      // the fragment.
      ChatMessagesFragment_MembersInjector.injectActivity(instance, activityComponentImpl.activity);
      ChatMessagesFragment_MembersInjector.injectCallManager(instance, (CallManager) appComponentImpl.callManagerProvider.get());
      ChatMessagesFragment_MembersInjector.injectAdapter(instance, (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get());
      ChatMessagesFragment_MembersInjector.injectAckHandler(instance, (app.chat.unread.AckHandler) appComponentImpl.ackHandlerProvider.get());
      ChatMessagesFragment_MembersInjector.injectDispatchers(instance, (DispatcherProvider) appComponentImpl.defaultDispatcherProvider.get());
      // Both fields come from configStorageProvider. Case 9's ConfigStorage is cast once as
      // config.ConfigSetter and once as config.ConfigProvider.
      ChatMessagesFragment_MembersInjector.injectConfigSetter(instance, (config.ConfigSetter) appComponentImpl.configStorageProvider.get());
      ChatMessagesFragment_MembersInjector.injectConfigProvider(instance, (config.ConfigProvider) appComponentImpl.configStorageProvider.get());
      ChatMessagesFragment_MembersInjector.injectAppLifecycleObserver(instance, (AppLifecycleObserver) appComponentImpl.appLifecycleObserverProvider.get());
      ChatMessagesFragment_MembersInjector.injectSupportManager(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      ChatMessagesFragment_MembersInjector.injectAttachmentManager(instance, (attachment.AttachmentManager) appComponentImpl.attachmentManagerProvider.get());
      ChatMessagesFragment_MembersInjector.injectTimeProvider(instance, (app.network.TimeSource) appComponentImpl.timeSourceProvider.get());
      return instance;
    }

    private ConfigurationsFragment injectConfigurationsFragment(ConfigurationsFragment instance) {
      // Takes the signaling client directly along with the device manager and server settings.
      supportui.ConfigurationsFragment_MembersInjector.injectSignalingClient(instance, (app.signaling.RtcSignalingClient) appComponentImpl.signalingControllerProvider.get());
      supportui.ConfigurationsFragment_MembersInjector.injectDeviceManager(instance, (device.DeviceManager) appComponentImpl.deviceManagerProvider.get());
      supportui.ConfigurationsFragment_MembersInjector.injectConfigProvider(instance, (config.ConfigProvider) appComponentImpl.configStorageProvider.get());
      supportui.ConfigurationsFragment_MembersInjector.injectServerSettings(instance, (network.ServerSettings) appComponentImpl.serverSettingsProvider.get());
      supportui.ConfigurationsFragment_MembersInjector.injectServiceStateProvider(instance, (ServiceStateProvider) appComponentImpl.serviceStateManagerProvider.get());
      supportui.ConfigurationsFragment_MembersInjector.injectChatRoomManager(instance, (chat.ChatRoomManager) appComponentImpl.chatServiceApiProvider.get());
      return instance;
    }

    private ConnectingFragment injectConnectingFragment(ConnectingFragment instance) {
      supportui.ConnectingFragment_MembersInjector.injectSupportManager(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      supportui.ConnectingFragment_MembersInjector.injectChatAdapter(instance, (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get());
      return instance;
    }

    private ContactOptionsFragment injectContactOptionsFragment(ContactOptionsFragment instance) {
      supportui.ContactOptionsFragment_MembersInjector.injectSupportManager(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      supportui.ContactOptionsFragment_MembersInjector.injectConfigProvider(instance, (config.ConfigProvider) appComponentImpl.configStorageProvider.get());
      return instance;
    }

    private EndSessionDialogFragment injectEndSessionDialogFragmentInstance(EndSessionDialogFragment instance) {
      EndSessionDialogFragment_MembersInjector.injectSupportManager(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      return instance;
    }

    /**
     * The participants dialog takes the call manager, the chat adapter and userManagerProvider.
     */
    private app.call.participant.ParticipantsDialog injectParticipantsDialog(app.call.participant.ParticipantsDialog instance) {
      participants.ParticipantsDialog_MembersInjector.injectCallManager(instance, (CallManager) appComponentImpl.callManagerProvider.get());
      participants.ParticipantsDialog_MembersInjector.injectChatAdapter(instance, (ChatAdapter) appComponentImpl.chatAdapterImplProvider.get());
      participants.ParticipantsDialog_MembersInjector.injectUserRepository(instance, (users.UserRepository) appComponentImpl.userManagerProvider.get());
      return instance;
    }

    private SelectQueueFragment injectSelectQueueFragment(SelectQueueFragment instance) {
      supportui.SelectQueueFragment_MembersInjector.injectSupportManager(instance, (SupportManager) appComponentImpl.supportManagerProvider.get());
      supportui.SelectQueueFragment_MembersInjector.injectConfigProvider(instance, (config.ConfigProvider) appComponentImpl.configStorageProvider.get());
      return instance;
    }

    private supportui.SupportInfoFragment injectSupportInfoFragment(supportui.SupportInfoFragment instance) {
      supportui.SupportInfoFragment_MembersInjector.injectConfigProvider(instance, (config.ConfigProvider) appComponentImpl.configStorageProvider.get());
      return instance;
    }

    @Override
    public b1.a_2.c_2 a() {
      // Delegates so a fragment gets the same view model factory and key set as its activity.
      return activityComponentImpl.a();
    }

    @Override
    public void injectSupportStatus(supportui.SupportStatusFragment supportStatusFragment) {
      injectSupportStatusFragment(supportStatusFragment);
    }

    @Override
    public void injectContactOptions(ContactOptionsFragment contactOptionsFragment) {
      injectContactOptionsFragment(contactOptionsFragment);
    }

    @Override
    public void injectParticipants(app.call.participant.ParticipantsDialog participantsDialog) {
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
    public void injectSupportInfo(supportui.SupportInfoFragment supportInfoFragment) {
      injectSupportInfoFragment(supportInfoFragment);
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
   * Builds service components. Each build() makes a new ServiceComponentImpl, and all of them
   * share the app-level providers.
   */
  private static final class ServiceComponentBuilder implements a1.d_2 {
    private Service service;

    private final AppComponentImpl appComponentImpl;

    @Override
    public BaseServiceComponent build() {
      f1.c_2.a(service, Service.class);
      return new ServiceComponentImpl(appComponentImpl, service);
    }

    @Override
    public ServiceComponentBuilder a(Service service) {
      this.service = (Service) f1.c_2.b(service);
      return this;
    }

    private ServiceComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }

  /**
   * Needs two inputs. b() takes the SavedStateHandle and a() takes the w0.c_2; build() passes both
   * to f1.c_2.a.
   */
  private static final class ViewModelComponentBuilder implements a1.e_2 {
    private SavedStateHandle savedStateHandle;

    private w0.c_2 viewModelLifecycle;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    @Override
    public BaseWorkerComponent build() {
      // Both values are read from fields that are null until b() and a() have been called.
      f1.c_2.a(savedStateHandle, SavedStateHandle.class);
      f1.c_2.a(viewModelLifecycle, w0.c_2.class);
      return new ViewModelComponentImpl(appComponentImpl, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
    }

    @Override
    public ViewModelComponentBuilder b(SavedStateHandle handle) {
      this.savedStateHandle = (SavedStateHandle) f1.c_2.b(handle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder a(w0.c_2 viewModelLifecycle) {
      this.viewModelLifecycle = (w0.c_2) f1.c_2.b(viewModelLifecycle);
      return this;
    }

    private ViewModelComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }
  }

  /**
   * Builds fragment components on top of one activity component. Every fragment built here reads
   * that component's activity.
   */
  private static final class FragmentComponentBuilder implements a1.c_2 {
    private Fragment fragment;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    @Override
    public BaseChatComponent build() {
      f1.c_2.a(fragment, Fragment.class);
      return new FragmentComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }

    @Override
    public FragmentComponentBuilder a(Fragment fragment) {
      this.fragment = (Fragment) f1.c_2.b(fragment);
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
   * Builds activity components on top of one retained component. a() stores the Activity that
   * build() hands to the new component.
   */
  private static final class ActivityComponentBuilder implements a1.a_2 {
    private Activity activity;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    @Override
    public ActivityComponentBuilder a(Activity activity) {
      this.activity = (Activity) f1.c_2.b(activity);
      return this;
    }

    @Override
    public BaseComponent build() {
      f1.c_2.a(activity, Activity.class);
      return new ActivityComponentImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }

    private ActivityComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }
  }

  /**
   * Builds retained components straight from the app component. a() stores the c1.h_2 holder that
   * build() checks and passes on.
   */
  private static final class ActivityRetainedComponentBuilder implements a1.b_2 {
    private c1.h_2 savedStateHandleHolder;

    private final AppComponentImpl appComponentImpl;

    @Override
    public BaseViewModelComponent build() {
      f1.c_2.a(savedStateHandleHolder, c1.h_2.class);
      return new ActivityRetainedComponentImpl(appComponentImpl, savedStateHandleHolder);
    }

    @Override
    public ActivityRetainedComponentBuilder a(c1.h_2 savedStateHandleHolder) {
      this.savedStateHandleHolder = (c1.h_2) f1.c_2.b(savedStateHandleHolder);
      return this;
    }

    private ActivityRetainedComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }
}

/*
 * Static setters that each store one dependency in a field of a SabhaContextService, in the shape
 * Dagger member injection uses: the target service first, the value second. Each setter only
 * assigns, so a null value is stored as given, a repeated call overwrites the earlier value, and
 * the setters need no fixed order.
 */
package net.quaritor.sabhalib;

import android.content.Context;

import app.appstate.ChatStateHolder;
import app.appstate.SupportSessionStore;
import app.appstate.WakeLocks;
import app.chat.unread.AckHandler;
import app.chat.unread.CallStateHandler;
import app.chat.unread.ChatNotificationListener;
import app.chat.unread.ForegroundNotificationManager;
import app.comm2.CommMux;
import app.config.ChatListener;
import app.util2.DispatcherProvider;
import chat.ChatServiceApi;

import net.quaritor.sabhalib.view.chat.ChatAdapter;

import dagger.MembersInjector;

public abstract class SabhaServiceSetters implements MembersInjector {

    /**
     * Writing the field directly requires every target field in SabhaContextService to be visible
     * to this package; making one private breaks its setter.
     */
    public static void setAppContext(SabhaContextService service, Context value) {
        service.appContext = value;
    }

    /**
     * Several field names differ from their value types, such as applicationController holding a
     * ChatStateHolder and storageManager holding a SupportSessionStore, so trace these fields by
     * their names.
     */
    public static void setApplicationController(SabhaContextService service, ChatStateHolder value) {
        service.applicationController = value;
    }

    public static void setCallManager(SabhaContextService service, CallManager2 value) {
        service.callManager = value;
    }

    public static void setCallNotificationManager(SabhaContextService service, CallStateHandler value) {
        service.callNotificationManager = value;
    }

    public static void setChatAckHandler(SabhaContextService service, AckHandler value) {
        service.chatAckHandler = value;
    }

    public static void setChatAdapter(SabhaContextService service, ChatAdapter value) {
        service.chatAdapter = value;
    }

    public static void setChatManager(SabhaContextService service, ChatServiceApi value) {
        service.chatManager = value;
    }

    public static void setChatNotificationManager(SabhaContextService service, ChatNotificationListener value) {
        service.chatNotificationManager = value;
    }

    public static void setConfigSetter(SabhaContextService service, ChatListener value) {
        service.configSetter = value;
    }

    public static void setDispatchers(SabhaContextService service, DispatcherProvider value) {
        service.dispatchers = value;
    }

    public static void setForegroundNotificationManager(SabhaContextService service, ForegroundNotificationManager value) {
        service.foregroundNotificationManager = value;
    }

    public static void setSabhaConnectionHandler(SabhaContextService service, CommMux value) {
        service.sabhaConnectionHandler = value;
    }

    public static void setSabhaContext(SabhaContextService service, SabhaContext value) {
        service.sabhaContext = value;
    }

    public static void setStorageManager(SabhaContextService service, SupportSessionStore value) {
        service.storageManager = value;
    }

    /**
     * SupportManager here resolves to the interface in this package, not
     * app.call.ui.SupportManager, because that one is not imported.
     */
    public static void setSupportManager(SabhaContextService service, SupportManager value) {
        service.supportManager = value;
    }

    public static void setWakeUpManager(SabhaContextService service, WakeLocks value) {
        service.wakeUpManager = value;
    }
}

/*
 * Static setters that assign six dependencies directly to ConfigurationsFragment fields. Each call
 * overwrites the field, so the fields must be reachable from package dialogs.
 */
package dialogs;

import app.appstate.ChatStateHolder;
import app.comm2.CommMux;
import app.config.ChatRepository;
import app.signaling.RtcSignalingClient;

import chat.ChatServiceApi;

import net.quaritor.sabhalib.SabhaContext;
import net.quaritor.sabhalib.view.support.ConfigurationsFragment;

import dagger.MembersInjector;

public abstract class ConfigurationsInjector implements MembersInjector {

    /**
     * Method names do not follow the field names: this one stores the ChatStateHolder in
     * appController.
     */
    public static void injectHelper(ConfigurationsFragment instance, ChatStateHolder helper) {
        instance.appController = helper;
    }
    public static void injectChatService(ConfigurationsFragment instance, ChatServiceApi service) {
        instance.chatManager = service;
    }
    /**
     * Stores the ChatRepository in configProvider.
     */
    public static void injectPresenter(ConfigurationsFragment instance, ChatRepository repository) {
        instance.configProvider = repository;
    }
    /**
     * Stores the CommMux in sabhaConnectionHandler.
     */
    public static void injectRepository(ConfigurationsFragment instance, CommMux repository) {
        instance.sabhaConnectionHandler = repository;
    }
    public static void injectSettings(ConfigurationsFragment instance, SabhaContext settings) {
        instance.sabhaContext = settings;
    }
    public static void injectUtil(ConfigurationsFragment instance, RtcSignalingClient util) {
        instance.signalingClient = util;
    }

}

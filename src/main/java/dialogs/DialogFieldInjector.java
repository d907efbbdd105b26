/*
 * Assigns a ChatRepository to an InfoDialog's configProvider; it shares its simple name with
 * app.call.participant.DialogFieldInjector.
 */
package dialogs;

import app.config.ChatRepository;

import dagger.MembersInjector;

public abstract class DialogFieldInjector implements MembersInjector {

    public static void injectPresenter(InfoDialog instance, ChatRepository repository) {
        instance.configProvider = repository;
    }

}

/*
 * Static setters for a SelectQueueFragment: injectPresenter stores the ChatRepository in
 * configProvider, and injectSession stores the SupportManager in supportManager.
 */
package dialogs;

import app.config.ChatRepository;

import net.quaritor.sabhalib.SupportManager;
import net.quaritor.sabhalib.view.support.SelectQueueFragment;

import dagger.MembersInjector;

public abstract class SelectQueueInjector implements MembersInjector {

    public static void injectPresenter(SelectQueueFragment instance, ChatRepository repository) {
        instance.configProvider = repository;
    }

    public static void injectSession(SelectQueueFragment instance, SupportManager session) {
        instance.supportManager = session;
    }

}

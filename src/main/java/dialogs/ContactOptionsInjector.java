/*
 * Static setters for a ContactOptionsFragment: injectPresenter stores the ChatRepository in
 * configProvider, and injectSession stores the SupportManager in supportManager.
 */
package dialogs;

import app.config.ChatRepository;

import net.quaritor.sabhalib.SupportManager;
import net.quaritor.sabhalib.view.support.ContactOptionsFragment;

import dagger.MembersInjector;

public abstract class ContactOptionsInjector implements MembersInjector {

    public static void injectPresenter(ContactOptionsFragment instance, ChatRepository repository) {
        instance.configProvider = repository;
    }
    public static void injectSession(ContactOptionsFragment instance, SupportManager session) {
        instance.supportManager = session;
    }

}

package dialogs;

import app.config.ChatRepository;

import u0.a_2;

public abstract class DialogFieldInjector implements a_2 {

    /**
     * Overwrites configProvider on each call, with no null check; null clears it.
     */
    public static void injectPresenter(InfoDialog instance, ChatRepository repository) {
        instance.configProvider = repository;
    }

}

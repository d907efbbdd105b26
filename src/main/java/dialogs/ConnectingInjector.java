/*
 * Static setters that assign a ChatAdapter to chatAdapter and a SupportManager to supportManager
 * on a ConnectingFragment. Each call replaces the earlier value.
 */
package dialogs;

import net.quaritor.sabhalib.SupportManager;
import net.quaritor.sabhalib.view.chat.ChatAdapter;
import net.quaritor.sabhalib.view.support.ConnectingFragment;

import dagger.MembersInjector;

public abstract class ConnectingInjector implements MembersInjector {

    public static void injectAdapter(ConnectingFragment instance, ChatAdapter adapter) {
        instance.chatAdapter = adapter;
    }

    public static void injectSession(ConnectingFragment instance, SupportManager session) {
        instance.supportManager = session;
    }

}

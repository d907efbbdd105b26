/*
 * Static setters that write a CallManager2, a ChatAdapter and a UserManager straight into a
 * ParticipantsDialog's fields. Each call replaces the field's earlier value.
 */
package app.call.participant;

import net.quaritor.sabhalib.CallManager2;
import net.quaritor.sabhalib.view.chat.ChatAdapter;

import app.chat.users.UserManager;

import dagger.MembersInjector;

public abstract class DialogFieldInjector implements MembersInjector {

    public static void injectService(ParticipantsDialog instance, CallManager2 service) {
        instance.callManager = service;
    }

    public static void injectAdapter(ParticipantsDialog instance, ChatAdapter adapter) {
        instance.chatAdapter = adapter;
    }

    public static void injectPresenter(ParticipantsDialog instance, UserManager manager) {
        instance.userManager = manager;
    }

}

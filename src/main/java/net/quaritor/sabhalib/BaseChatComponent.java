package net.quaritor.sabhalib;

import app.call.participant.DialogInjector;

import dialogs.ConfigurationsFragmentInjector;
import dialogs.ConnectingFragmentInjector;
import dialogs.ContactOptionsFragmentInjector;
import app.fragments.DialogFragmentInjector;
import dialogs.DialogInjectorTwo;
import dialogs.SelectQueueFragmentInjector;

import net.quaritor.sabhalib.view.chat.ChatMessagesFragment_GeneratedInjector;
import net.quaritor.sabhalib.view.chat.EndSessionDialogFragment_GeneratedInjector;

/**
 * A single type implements every fragment and dialog injector listed, so one component instance
 * can serve all of them. It declares no members itself.
 */
public abstract class BaseChatComponent implements x0.c_2, b1.a_2.b_2, e1.a_2, ChatMessagesFragment_GeneratedInjector, EndSessionDialogFragment_GeneratedInjector, DialogInjector, DialogFragmentInjector, ConfigurationsFragmentInjector, ConnectingFragmentInjector, ContactOptionsFragmentInjector, SelectQueueFragmentInjector, DialogInjectorTwo {
}

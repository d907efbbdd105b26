/*
 * Declares the fragment-level Hilt component and gathers the fragment injector interfaces into one
 * generated type.
 */
package net.quaritor.sabhalib;

import app.call.participant.DialogInjector;

import dialogs.ConfigurationsFragmentInjector;
import dialogs.ConnectingFragmentInjector;
import dialogs.ContactOptionsFragmentInjector;
import dialogs.SupportManagerDialogInjector;
import dialogs.DialogInjectorTwo;
import dialogs.SelectQueueFragmentInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

import net.quaritor.sabhalib.view.chat.ChatMessagesFragment_GeneratedInjector;
import net.quaritor.sabhalib.view.chat.EndSessionDialogFragment_GeneratedInjector;

/**
 * It extends FragmentComponent and the fragment view-model entry point, and adds the injectors for
 * the chat messages, end-session, support, configurations, connecting, contact options, queue
 * selection and other dialog fragments, so one component can inject each of them.
 */
public abstract class BaseChatComponent implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent, ChatMessagesFragment_GeneratedInjector, EndSessionDialogFragment_GeneratedInjector, DialogInjector, SupportManagerDialogInjector, ConfigurationsFragmentInjector, ConnectingFragmentInjector, ContactOptionsFragmentInjector, SelectQueueFragmentInjector, DialogInjectorTwo {
}

/*
 * Declares the application-wide Hilt component, built on SingletonComponent.
 */
package net.quaritor.sabhalib;

import app.chat.unread.NotificationRouter;
import app.chat.unread.UnreadCounter;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * It carries the entry points that build activity-retained and service components, plus the
 * fragment context fix, and it injects the application and exposes unread counting and
 * notification routing.
 */
public abstract class BaseReceiverComponent implements SingletonComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent, ApplicationInjector, UnreadCounter, NotificationRouter {
}

/*
 * Declares the activity-level Hilt component type, which also exposes call and support entry
 * points.
 */
package net.quaritor.sabhalib;

import app.call.ui.CallComponent;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import di.ServiceProxy;

/**
 * app.call.ui.SupportManager is written in full because it would otherwise clash with
 * net.quaritor.sabhalib.SupportManager.
 */
public abstract class BaseComponent implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent, ServiceProxy, CallComponent, app.call.ui.SupportManager {
}

/*
 * Gives EndSessionDialogFragment its dependencies when the dialog attaches to a host. Each
 * onAttach path builds a context wrapper bound to this dialog, then calls inject(). inject() runs
 * EndSessionDialogFragment_GeneratedInjector a single time, guarded by the injected flag. The
 * component manager is built lazily under a lock and serves both generatedComponent() and
 * componentManager(). getContext() and onGetLayoutInflater() return wrapped contexts, so views and
 * lookups inside the dialog resolve to the same component.
 */
package net.quaritor.sabhalib.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base class of {@link EndSessionDialogFragment} that injects its members once it is attached.
 */
public abstract class Hilt_EndSessionDialogFragment extends DialogFragment implements GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Creates the dialog fragment.
   */
  Hilt_EndSessionDialogFragment() {
    super();
    disableGetContextFix = false;
  }

  /**
   * Creates the dialog fragment with the given content layout.
   */
  Hilt_EndSessionDialogFragment(int contentLayoutId) {
    super(contentLayoutId);
    disableGetContextFix = false;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach to a different activity fails here, since componentContext still wraps the
    // context from the first attach and would keep the dialog bound to the old host.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // This runs only while componentContext is null, so the first attach decides the wrapper and
      // the getContext flag, and later attaches keep both.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater with a wrapped context, so views the dialog inflates look up the
    // dialog's component instead of the bare activity's.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public Context getContext() {
    // If the base context is gone and the flag is off, null is returned as for an ordinary
    // fragment. Otherwise the wrapper is created if missing and returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public final Object generatedComponent() {
    return componentManagerInternal().generatedComponent();
  }

  public final FragmentComponentManager componentManagerInternal() {
    // The volatile field and second null check under componentManagerLock make concurrent first
    // calls produce one shared manager, while later calls skip the lock.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This can be overridden to create a custom component manager.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Returns the component manager for this dialog fragment.
   */
  public GeneratedComponentManager componentManager() {
    return componentManagerInternal();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injector call, so injection is attempted at most once per
      // instance, even if that attempt throws.
      injected = true;
      ((EndSessionDialogFragment_GeneratedInjector) generatedComponent()).injectEndSessionDialogFragment(UnsafeCasts.<EndSessionDialogFragment>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Supplies the component's ViewModel factory, layered over the dialog's default factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}

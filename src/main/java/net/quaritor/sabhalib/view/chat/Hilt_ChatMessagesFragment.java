/*
 * Gives ChatMessagesFragment its dependencies when it attaches to a host. Both onAttach paths
 * first build a context wrapper tied to this fragment, then call inject(). inject() asks the
 * component for a ChatMessagesFragment_GeneratedInjector and runs it once; the injected flag
 * blocks repeats on later attaches. The component manager is created lazily and shared by
 * generatedComponent() and componentManager(). getContext() and the layout inflater hand out
 * wrapped contexts, so lookups made through them reach the same component.
 */
package net.quaritor.sabhalib.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base class of {@link ChatMessagesFragment} that injects its members once it is attached.
 */
public abstract class Hilt_ChatMessagesFragment extends Fragment implements GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Creates the fragment.
   */
  Hilt_ChatMessagesFragment() {
    super();
    disableGetContextFix = false;
  }

  /**
   * Creates the fragment with the given content layout.
   */
  Hilt_ChatMessagesFragment(int contentLayoutId) {
    super(contentLayoutId);
    disableGetContextFix = false;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The Activity callback rejects a second attach to a different activity, because
    // componentContext is kept from the first attach and would still point at the old host.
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
      // The wrapper is built only once and reused on later attaches. disableGetContextFix is read
      // from the same base context so that getContext() knows how to act when no base context is
      // present.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the inflater's context, so views this fragment inflates resolve the fragment's
    // component rather than only the activity's.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public Context getContext() {
    // With no base context and the flag off, this returns null just as a plain fragment would.
    // Otherwise the cached wrapper is returned, created first if needed.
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
    // Double-checked locking: the volatile field lets the unlocked read see a fully built manager,
    // and the lock ensures only one manager is created when threads race.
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
   * Returns the component manager for this fragment.
   */
  public GeneratedComponentManager componentManager() {
    return componentManagerInternal();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injector runs, so a failure during injection still counts as
      // done and later attaches do not retry it.
      injected = true;
      ((ChatMessagesFragment_GeneratedInjector) generatedComponent()).injectChatMessagesFragment(UnsafeCasts.<ChatMessagesFragment>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // ViewModels obtained through this fragment use a factory from the component, which wraps the
    // fragment's default factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}

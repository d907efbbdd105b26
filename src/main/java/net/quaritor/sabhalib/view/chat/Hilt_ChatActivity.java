/*
 * Base activity for the chat screen that ties Hilt injection into its lifecycle. The constructor
 * registers a listener so inject() runs once a context is available. inject() casts the component
 * to ChatActivity_GeneratedInjector and fills this activity's fields. The component manager is
 * built lazily once under a lock and then reused.
 */
package net.quaritor.sabhalib.view.chat;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import i1.c_2;
import i1.e_2;

import net.quaritor.sabhalib.view.BaseActivity;

public abstract class Hilt_ChatActivity extends BaseActivity
    implements c_2 {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_ChatActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // null check inside stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return g1.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag limits injection to once per activity object, even if the context listener fires
    // again.
    if (!injected) {
      injected = true;
      ((ChatActivity_GeneratedInjector) generatedComponent()).injectChatActivity((ChatActivity) e_2.a(this));
    }
  }
}

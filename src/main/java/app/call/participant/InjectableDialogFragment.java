/*
 * DialogFragment base that ties a ParticipantsDialog into Hilt. On attach it wraps the host
 * context with FragmentComponentManager, then casts the lazily built component to DialogInjector
 * and injects this fragment once. Three pieces of state are shared: the cached context wrapper,
 * the component manager and the injected flag. getContext and the layout inflater both hand out
 * wrapped contexts, so lookups through them reach this fragment's component. Both onAttach
 * overloads call super, then initializeComponentContext, then inject, and both steps are guarded
 * so repeats do nothing.
 */
package app.call.participant;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableDialogFragment extends DialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Built once from super.getContext() and kept; no code here sets it back to null on detach.
     */
    private ContextWrapper componentContext;
    /**
     * volatile so the unlocked read in componentManager() sees a fully built instance once another
     * thread has set it.
     */
    private volatile FragmentComponentManager componentManager;
    /**
     * Set from FragmentGetContextFix; when true, getContext keeps returning the cached wrapper
     * after detach.
     */
    private boolean hasParentContext = false;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Package-private, so only classes in app.call.participant can extend it.
     */
    InjectableDialogFragment() {
    }

    /**
     * The null check makes repeat calls no-ops, so the two onAttach overloads and getContext
     * together build only one wrapper.
     */
    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: once the field is set, the lock is skipped; the second check under
     * componentLock stops two racing threads from each creating a manager.
     */
    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Returns null while detached unless the flag was set by an earlier initialization. That flag
     * only becomes true when the wrapper is created, so this path never wraps a null context.
     */
    public Context getContext() {
        if (super.getContext() == null && !this.hasParentContext) {
            return null;
        }

        initializeComponentContext();
        return this.componentContext;
    }

    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * The flag is set before the component call, so a later attach never injects again. The
     * component must implement DialogInjector and the object must be a ParticipantsDialog, or the
     * casts throw ClassCastException.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((DialogInjector) generatedComponent()).injectDialog((ParticipantsDialog) UnsafeCasts.unsafeCast(this));

        }

    }

    /**
     * Fields are injected only at the end of this method, so a subclass override must call super
     * before using them.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    /**
     * Views inflated through the cloned inflater get a context that carries this fragment's
     * component.
     */
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * androidx Fragment.onAttach(Context) also calls this overload when the host has an activity,
     * so the guards in initializeComponentContext and inject make the second run a no-op.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = this.componentContext;
        // Passes when no wrapper exists yet or the activity found from the earlier wrapper is this same activity.
        Preconditions.checkState((wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity),
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        // Does nothing if a wrapper exists, which is why the check above rejects a different
        // activity.
        initializeComponentContext();
        inject();
    }
}

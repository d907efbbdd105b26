package app.call.participant;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import c1.g_2;

import e1.b_2;

/**
 * inject() casts this to ParticipantsDialog, and the package-private constructor allows subclasses
 * only in this package.
 */
public abstract class InjectableDialogFragment extends DialogFragment implements b_2 {
    private ContextWrapper componentContext;
    private volatile g_2 componentManager;
    private boolean hasParentContext = false;
    private final Object componentLock = new Object();
    private boolean injected = false;

    InjectableDialogFragment() {
    }

    /**
     * Runs once and keeps the first wrapper. It reads super.getContext(), which is null before
     * attach, so call it only after super.onAttach.
     */
    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = g_2.b(super.getContext(), this);
            this.hasParentContext = y0.a_2.a(super.getContext());
        }
    }

    public final g_2 componentManager() {
        // Double-checked locking. The volatile field lets other threads see the built manager, so
        // createComponentManager runs once.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public Context getContext() {
        // Before attach, with no parent context, this returns null like a plain Fragment.
        if (super.getContext() == null && !this.hasParentContext) {
            return null;
        }

        initializeComponentContext();
        return this.componentContext;
    }

    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return b1.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!this.injected) {
            // The flag is set before injecting, so a throwing injection is not retried and both
            // onAttach overloads inject only once.
            this.injected = true;
            ((DialogInjector) generatedComponent()).injectDialog((ParticipantsDialog) e1.d_2.a(this));

        }

    }

    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        return inflater.cloneInContext(g_2.c(inflater, this));
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = this.componentContext;
        // Passes when no wrapper exists yet or g_2.d of the earlier wrapper is this same activity.
        e1.c_2.d((wrapper == null || g_2.d(wrapper) == activity),
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initializeComponentContext();
        inject();
    }
}

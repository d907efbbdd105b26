package net.quaritor.sabhalib.view.call;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.call.ui.CallComponent;

import c1.a_2;
import c1.h_2;

import e1.b_2;
import e1.d_2;

import net.quaritor.sabhalib.view.BaseActivity;

public abstract class CallActivityBase extends BaseActivity implements b_2 {
	private final Object componentLock = new Object();
	private volatile a_2 componentManager;
	private boolean injected = false;
	private h_2 componentHolder;

	CallActivityBase() {
		// Registered in the constructor so that injection runs as the context becomes available,
		// before onCreate continues past super.onCreate.
		registerContextListener();
	}

	private void registerContextListener() {
		this.addOnContextAvailableListener(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				CallActivityBase.this.injectActivity();
			}
		});
	}

	private void injectIfNeeded() {
		componentHolder = this.getComponentManager().b();
		// Lets the component holder take the default view-model creation extras.
		if (componentHolder.b()) {
			componentHolder.c(this.getDefaultViewModelCreationExtras());
		}
	}

	@Override
	public final Object generatedComponent() {
		return this.getComponentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return b1.a_2.a(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		injectIfNeeded();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null if the activity is destroyed before onCreate reaches injectIfNeeded.
		if (componentHolder != null) {
			componentHolder.a();
		}
	}

    public final a_2 getComponentManager() {
		// Double-checked locking: volatile publishes the manager safely across threads, and the
		// lock ensures it is created only once.
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	protected a_2 createComponentManager() {
		return new a_2(this);
	}

	protected void injectActivity() {
		// The flag keeps injection to a single run even if the context listener fires again.
		if (!injected) {
			injected = true;
			CallComponent callComponent = (CallComponent) generatedComponent();
			// Both casts throw ClassCastException unless the component is a CallComponent and this
			// activity resolves to a CallActivity.
			CallActivity callActivity = (CallActivity) d_2.a( this );
			callComponent.inject(callActivity);
		}
	}

}

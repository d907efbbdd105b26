package net.quaritor.sabhalib.view;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.call.ui.CallComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;


public abstract class AskScreenCaptureActivityBase extends BaseActivity implements GeneratedComponentManager<Object> {
	private final Object componentLock = new Object();
	private volatile ActivityComponentManager componentManager;
	private boolean injected = false;
	private SavedStateHandleHolder componentHolder;

	AskScreenCaptureActivityBase() {
		// Registered in the constructor so that injection runs as the context becomes available,
		// before onCreate continues past super.onCreate.
		registerContextListener();
	}

	private void registerContextListener() {
		this.addOnContextAvailableListener(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				AskScreenCaptureActivityBase.this.injectActivity();
			}
		});
	}

	private void injectIfNeeded() {
		componentHolder = this.getComponentManager().getSavedStateHandleHolder();
		// Lets the component holder take the default view-model creation extras.
		if (componentHolder.isInvalid()) {
			componentHolder.setExtras(this.getDefaultViewModelCreationExtras());
		}
	}

	@Override
	public final Object generatedComponent() {
		return this.getComponentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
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
			componentHolder.clear();
		}
	}

    public final ActivityComponentManager getComponentManager() {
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

	protected ActivityComponentManager createComponentManager() {
		return new ActivityComponentManager(this);
	}

	protected void injectActivity() {
		// The flag keeps injection to a single run even if the context listener fires again.
		if (!injected) {
			injected = true;
			CallComponent callComponent = (CallComponent) generatedComponent();
			// Both casts throw ClassCastException unless the component is a CallComponent and this
			// activity resolves to a CallActivity.
			AskScreenCaptureActivity activity = (AskScreenCaptureActivity) UnsafeCasts.unsafeCast( this );
			callComponent.inject(activity);
		}
	}

}

/*
 * Connects the application to a Hilt component: a manager holds a supplier that builds the Dagger
 * component around this application, and onCreate injects the application through that component
 * before the superclass's onCreate runs.
 */
package net.quaritor.sabhalib;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SabhaBaseApplication extends BaseApplication implements GeneratedComponentManager<Object> {

	private boolean injected = false;

	private final ApplicationComponentManager componentHolder = new ApplicationComponentManager(new ComponentSupplier() {
		@Override
		public Object get() {
			return DaggerAppComponent.builder()
					.applicationModule(new ApplicationContextModule(SabhaBaseApplication.this))
					.build();
		}
	});

	@Override
	public final Object generatedComponent() {
		return getComponentHolder().generatedComponent();
	}

	protected void injectIfNeeded() {
		if (!this.injected) {
			// The flag is set before injecting, so a second call is a no-op even if the first
			// injection threw; the explicit cast throws ClassCastException unless this object is a
			// BaseApplicationImpl.
			this.injected = true;
			((ApplicationInjector) this.generatedComponent()).injectApplication(
					(BaseApplicationImpl) UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public void onCreate() {
		this.injectIfNeeded();
		super.onCreate();
	}

	public final ApplicationComponentManager getComponentHolder() {
		return componentHolder;
	}
}

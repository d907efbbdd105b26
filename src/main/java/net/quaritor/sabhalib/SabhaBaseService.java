/*
 * Gives a lifecycle-aware service its injection setup: a component manager is created on first
 * use, and onCreate injects the service through the generated component before LifecycleService's
 * own onCreate runs.
 */
package net.quaritor.sabhalib;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SabhaBaseService extends LifecycleService implements GeneratedComponentManager<Object> {

	private volatile ServiceComponentManager componentManager;

	private final Object componentManagerLock = new Object();

	private boolean injected = false;

	/**
	 * Subclasses may override this to supply another manager; it is called only from
	 * getComponentManager while the lock is held.
	 */
	protected ServiceComponentManager createComponentManager() {
		return new ServiceComponentManager(this);
	}

	@Override
	public final Object generatedComponent() {
		return getComponentManager().generatedComponent();
	}

	protected void inject() {
		if (!this.injected) {
			// Setting the flag first makes repeat calls no-ops even if injection threw; the cast
			// fails unless this service is a SabhaContextService.
			this.injected = true;
			((ServiceInjector) this.generatedComponent()).injectService((SabhaContextService) UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public void onCreate() {
		inject();
		super.onCreate();
	}

	public GeneratedComponentManager<Object> componentManager() {
		return getComponentManager();
	}

	public final ServiceComponentManager getComponentManager() {
		// Double-checked locking: the volatile read skips the lock once the field is set, and the
		// second check inside the lock stops two threads that both saw null from each creating a
		// manager.
		if (this.componentManager == null) {
			synchronized (componentManagerLock) {
				if (this.componentManager == null) {
					this.componentManager = createComponentManager();
				}
			}
		}
		return this.componentManager;
	}

}

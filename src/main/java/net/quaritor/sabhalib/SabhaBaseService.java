package net.quaritor.sabhalib;

import androidx.lifecycle.LifecycleService;

import c1.i_2;

import e1.b_2;
import e1.d_2;

/**
 * The component manager is created lazily on first use and then reused.
 */
public abstract class SabhaBaseService extends LifecycleService implements b_2 {

	private volatile i_2 componentManager;

	private final Object componentManagerLock = new Object();

	private boolean injected = false;

	/**
	 * Subclasses may override this, and it is called at most once per instance.
	 */
	protected i_2 createComponentManager() {
		return new i_2(this);
	}

	@Override
	public final Object generatedComponent() {
		return getComponentManager().generatedComponent();
	}

	/**
	 * The flag is set before injecting, so a re-entrant call from the component cannot inject
	 * again.
	 */
	protected void inject() {
		if (!this.injected) {
			this.injected = true;
			((ServiceInjector) this.generatedComponent()).injectService((SabhaContextService) d_2.a(this));
		}
	}

	@Override
	public void onCreate() {
		// Injection precedes super.onCreate(), so LifecycleService setup can use injected fields.
		inject();
		super.onCreate();
	}

	public b_2 componentManager() {
		return getComponentManager();
	}

	/**
	 * Double-checked locking works only because componentManager is volatile, which keeps others
	 * from seeing a half-built manager.
	 */
	public final i_2 getComponentManager() {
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

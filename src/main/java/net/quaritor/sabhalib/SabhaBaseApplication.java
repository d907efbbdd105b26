package net.quaritor.sabhalib;

import c1.d_2;
import c1.f_2;

import e1.b_2;

public abstract class SabhaBaseApplication extends BaseApplication implements b_2 {

	private boolean injected = false;

	/**
	 * get() builds a fresh DaggerAppComponent whose application module wraps this application.
	 */
	private final d_2 componentHolder = new d_2(new f_2() {
		@Override
		public Object get() {
			return DaggerAppComponent.builder()
					.applicationModule(new d1.a_2(SabhaBaseApplication.this))
					.build();
		}
	});

	@Override
	public final Object generatedComponent() {
		return getComponentHolder().generatedComponent();
	}

	/**
	 * The flag is set before injecting, so a re-entrant call cannot inject twice.
	 */
	protected void injectIfNeeded() {
		if (!this.injected) {
			this.injected = true;
			((ApplicationInjector) this.generatedComponent()).injectApplication(
					(BaseApplicationImpl) e1.d_2.a(this));
		}
	}

	@Override
	public void onCreate() {
		// Injection runs before super.onCreate(), so injected fields are already set when the base
		// class starts.
		this.injectIfNeeded();
		super.onCreate();
	}

	public final d_2 getComponentHolder() {
		return componentHolder;
	}
}

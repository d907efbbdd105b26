package net.quaritor.sabhalib;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import kotlinx.coroutines.flow.SharedFlow;

import app.lifecycle.util.s_2;

public interface ServiceFlowProvider {

	/**
	 * The destination and bundle are forwarded as given and are not checked here.
	 */
	void bindService(LifecycleOwner lifecycleOwner, s_2 destination, Bundle bundle);

	void attach(LifecycleOwner lifecycleOwner);

	/**
	 * The SharedFlow is raw, so callers must cast what it emits.
	 */
	SharedFlow getFlowForId(int id);

}

/*
 * Declares service binding per navigation destination and Bundle, lifecycle attachment, and lookup
 * of a raw-typed SharedFlow by int id.
 */
package net.quaritor.sabhalib;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import kotlinx.coroutines.flow.SharedFlow;

import androidx.navigation.NavDestination;

public interface ServiceFlowProvider {

	void bindService(LifecycleOwner lifecycleOwner, NavDestination destination, Bundle bundle);

	void attach(LifecycleOwner lifecycleOwner);

	SharedFlow getFlowForId(int id);

}

package net.quaritor.sabhalib;

import net.quaritor.sabhalib.aidl.ServiceState;

/**
 * A call service observer. Any implementing object can be passed to CallManager2's registerObserver
 * and unregisterObserver.
 */
public interface SessionMarker {
   void onConnectToServerRequested();

   void onServiceState(ServiceState state);
}

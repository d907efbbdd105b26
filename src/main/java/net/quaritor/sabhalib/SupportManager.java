/*
 * Contract for a support request: set the support type, start it, submit a chosen queue, and watch
 * progress through a request-state StateFlow and an integer Flow.
 */
package net.quaritor.sabhalib;

import net.quaritor.sabhalib.signaling.protocol.SupportType;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

import net.quaritor.sabhalib.data.support.SupportQueue;
import net.quaritor.sabhalib.data.support.SupportRequestState;

public interface SupportManager {
   StateFlow<SupportRequestState> getSupportStateFlow();

   Flow<Integer> getSupportFlow();

   void setSupportListener(SupportType type);

   void startSupport();

   void submitQueue(SupportQueue queue);
}

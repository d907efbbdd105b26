/*
 * Declares a contract that takes two input flows in bindFlows, ends that work in stopFlows, and
 * exposes four outputs, a ServiceState flow, a Boolean StateFlow, a Unit SharedFlow and a
 * CloseChat SharedFlow, plus a screen-share switch.
 */
package net.quaritor.sabhalib;

import app.config.ChatSettings;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

import net.quaritor.sabhalib.aidl.ServiceState;
import net.quaritor.sabhalib.data.support.SupportRequestState;

/**
 * The service state flows and the signals that close the chat.
 */
public interface CallStateFlows {

	void bindFlows(Flow<SupportRequestState> participants, Flow<ChatSettings> status);

	void stopFlows();

	Flow<ServiceState> getVideoFlow();

	StateFlow<Boolean> getAudioFlow();

	SharedFlow<Unit> getParticipantsFlow();

	SharedFlow<CloseChat> getStatusFlow();

	void setScreenShare(boolean enabled);

}

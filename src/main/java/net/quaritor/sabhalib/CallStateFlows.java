package net.quaritor.sabhalib;

import kotlinx.coroutines.flow.Flow;

/**
 * Flow types are raw, so element types are not checked at compile time.
 */
public interface CallStateFlows {

	void bindFlows(Flow participants, Flow status);

	void stopFlows();

	Flow getVideoFlow();

	Flow getAudioFlow();

	Flow getParticipantsFlow();

	Flow getStatusFlow();

	void setScreenShare(boolean enabled);

}

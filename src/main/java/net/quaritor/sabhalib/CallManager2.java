package net.quaritor.sabhalib;

import app.audio.AudioRouter;
import app.call.ui.CallViewSetup;
import camera.state.CameraSettings;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Call control contract. The StateFlow getters always hold a current value, which a new
 * collector receives first. showCurrentCallWithResult reports a result where showCallView returns
 * nothing.
 */
public interface CallManager2 {
   StateFlow getCallEventsFlow();

   StateFlow getCallStateFlow();

   StateFlow getMuteFlow();

   StateFlow getOngoingCallStateFlow();

   boolean hasActiveCall();

   boolean isInCall();

   boolean isScreenSharing();

   void dismissCall(String id);

   void endCall();

   void joinCall(String id);

   void placeCall(String id, String name);

   void registerSession(SessionMarker session);

   void removeSession(SessionMarker session);

   void selectAudioDevice(AudioRouter.AudioDevice device);

   void setCallStatus(String status);

   void setCameraSettings(CameraSettings settings);

   void setDisplayName(String name);

   void setRemoteName(String name);

   void showCallView(CallViewSetup setup);

   boolean showCurrentCallWithResult();
}

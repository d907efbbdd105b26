/*
 * Declares the call control API used by the call screen and the signaling layer. It offers state
 * flows for observers; commands keyed by call id for joining, media capture, device choice and
 * leaving; handlers that feed signaling events and ring results into call state; and getters for
 * the signaling client, capturers and ringtone player.
 */
package net.quaritor.sabhalib;

import android.content.Intent;
import app.audio.AudioRouter;
import app.audio2.AudioCallEvent;
import app.call.ui.CallViewSetup;
import app.call.ui.RingtonePlayer;
import app.signaling.RtcSignalingClient;
import audiodevice.AudioDeviceStateHolder;
import camera.state.CallEvent;
import camera.state.CameraController;
import camera.state.CameraSettings;
import app.audio2.AudioCapturer;
import java.util.Map;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;
import net.quaritor.sabhalib.data.MediaSetup;
import net.quaritor.sabhalib.data.call.Call;
import net.quaritor.sabhalib.data.call.CallRejectedReason;
import net.quaritor.sabhalib.data.protocol.messages.CallExitEvent;
import net.quaritor.sabhalib.data.protocol.messages.CallStatusChangedEvent;
import net.quaritor.sabhalib.data.protocol.messages.CallUsersEvent;
import net.quaritor.sabhalib.data.protocol.messages.CallUsersResponse;
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomRemovedEvent;
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport;
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint;
import org.webrtc.SessionDescription;
import peer.call.MediaTrackState;

/**
 * Call control contract. The StateFlow getters always hold a current value, which a new
 * collector receives first. showCurrentCallWithResult reports whether there was a call to show.
 */
public interface CallManager2 {
   /**
    * The StateFlow is raw with no element type, so collectors must cast each value themselves.
    */
   StateFlow getCallEventsFlow();

   StateFlow<Call> getCallStateFlow();

   StateFlow<Boolean> getOngoingCallStateFlow();

   void joinCall(String callId, String userId);

   /**
    * Takes a SessionMarker, whose callbacks are onConnectToServerRequested and onServiceState.
    */
   void registerObserver(SessionMarker session);

   void unregisterObserver(SessionMarker session);

   void selectAudioDevice(AudioRouter.AudioDevice device);

   void setCameraSettings(CameraSettings settings);

   boolean showCurrentCallWithResult();

   // What the call screen calls.
   void setCallView(CallViewSetup setup);

   StateFlow<Call> callFlow();

   boolean isVideoSupported();

   boolean hasMultipleCameras();

   boolean isAudioSupported();

   void switchCamera();

   /**
    * Each media command takes a callId that names the call it acts on.
    */
   void toggleAudio(String callId);

   void toggleVideo(String callId);

   void startAudioCapture(String callId);

   void startVideoCapture(String callId);

   StateFlow<AudioDeviceStateHolder.AudioDeviceState> audioDeviceState();

   /**
    * These return a plain Flow, so unlike the StateFlow getters they promise a new collector no
    * current value, and each is obtained separately per callId.
    */
   Flow<CallEvent> cameraState(String callId);

   Flow<MediaTrackState> videoTrackState(String callId);

   Flow<AudioCallEvent> micState(String callId);

   Flow<MediaTrackState> audioTrackState(String callId);

   void leaveCall(String callId);

   /**
    * Holds the Intent from the screen capture permission request, stored through
    * setScreenCapturePermissionResult.
    */
   Intent getScreenCapturePermissionResult();

   void setScreenCapturePermissionResult(Intent data);

   // What the signaling and ring state collectors call.
   void handleCallCancel(String callId);

   void handleCallExit(CallExitEvent event);

   void handleCallStatusChanged(CallStatusChangedEvent event);

   void handleCallUsersEvent(CallUsersEvent event);

   void handleCallUsersResponse(CallUsersResponse event);

   void handleConnectedTransport(IConnectedTransport transport);

   void handleRoomRemoved(RoomRemovedEvent event);

   /**
    * A rejection carries a CallRejectedReason, and an acceptance carries the MediaSetup to start
    * the call with.
    */
   void handleRingRejected(String callId, CallRejectedReason reason);

   void handleRingAccepted(String callId, MediaSetup mediaSetup);

   /**
    * Sends a WebRTC SessionDescription for callId to one specific RouteEndpoint.
    */
   void sendMediaDescription(String callId, RouteEndpoint endpoint, SessionDescription mediaDescription);

   void onCallLeave(String callId, RouteEndpoint fromEndpoint);

   /**
    * resetState takes no call id, so it applies to the manager as a whole rather than to one call.
    */
   void resetState();

   Map<String, Call> getCalls();

   RtcSignalingClient getSignalingClient();

   CameraController getVideoCapturer();

   AudioCapturer getAudioCapturer();

   RingtonePlayer getRingtonePlayer();
}

/*
 * Capturing state; delegates capturer and sources to the state it wraps.
 */
package net.quaritor.sabhalib.webrtc.hardware.camera

class CameraCapturing(
    from: CameraCapturable
) : CameraCapturable by from

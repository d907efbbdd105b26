/*
 * Error state that delegates capturer and sources to the wrapped state.
 */
package net.quaritor.sabhalib.webrtc.hardware.camera

class CameraCaptureError(
    from: CameraCapturable
) : CameraCapturable by from

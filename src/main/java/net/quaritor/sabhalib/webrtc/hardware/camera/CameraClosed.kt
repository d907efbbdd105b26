/*
 * Closed state; delegates capturer and sources to the state it wraps.
 */
package net.quaritor.sabhalib.webrtc.hardware.camera

class CameraClosed(
    from: CameraCapturable
) : CameraCapturable by from

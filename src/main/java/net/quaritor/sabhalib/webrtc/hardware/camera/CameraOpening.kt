package net.quaritor.sabhalib.webrtc.hardware.camera

/**
 * Camera is in the process of initialising
 */
public class CameraOpening(from: CameraCapturable) :
    CameraCapturable by from

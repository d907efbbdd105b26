/*
 * Names a recording state by its class's simple name, dropping any error message.
 */
@file:JvmName("SabhaAudioDeviceModuleKt")

package net.quaritor.sabhalib.webrtc

fun AudioRecordingState.asString(): String {
    return this::class.java.simpleName
}

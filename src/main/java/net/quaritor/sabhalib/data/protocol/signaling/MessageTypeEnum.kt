package net.quaritor.sabhalib.data.protocol.signaling

import com.squareup.moshi.JsonQualifier

/**
 * Marks a [net.quaritor.sabhalib.data.protocol.MessageType] that is written as its lower-case
 * value (see MessageTypeEnumAdapter) instead of its ordinal.
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class MessageTypeEnum

package net.quaritor.sabhalib

/** Signal of [ServiceStateRepository.getStatusFlow]: the enabled features no longer fit the open chat. */
object CloseChat

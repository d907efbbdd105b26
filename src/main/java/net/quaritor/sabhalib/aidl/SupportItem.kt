package net.quaritor.sabhalib.aidl

/**
 * One entry of the support queue list that the hosting app hands in through
 * ISabhaCallService.onSupportQueueList: the JSON text of an array of queues, which
 * ChatRepositoryImpl.onSupportQueueList parses.
 */
typealias SupportItem = String

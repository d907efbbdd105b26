package net.quaritor.sabhalib.view.call

import kotlin.jvm.internal.Ref

// Collects a shared flow, so this never returns normally.
internal suspend fun SharedFlowCollector(activity: CallActivity, ref: Ref.ObjectRef<*>) {
    // Each emitted value is passed to a PresenterInfoCollector built with ref.
    activity.pipStateFlow.collect(PresenterInfoCollector(activity, ref))
}

package net.quaritor.sabhalib.view.call

import app.call.participant.ParticipantsDialog

// Collects a shared flow, so this never returns normally.
internal suspend fun ParticipantsBinder(activity: CallActivity) {
    // The listener is set before collecting, since collect below never returns.
    activity.roomNameTextView.setOnClickListener {
        ParticipantsDialog().show(activity.supportFragmentManager, "ParticipantListDialogFragment")
    }
    activity.callViewModel.participantNames.collect(ParticipantsUpdater(activity))
}

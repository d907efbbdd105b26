/*
 * Hook through which InjectableDialogFragment's Hilt component injects a ParticipantsDialog.
 */
package app.call.participant;

public interface DialogInjector {
    void injectDialog(
            ParticipantsDialog participantsDialog);

}

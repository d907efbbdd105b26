package dialogs;

/**
 * InjectableDialogBase casts its generated component to this, so the component must implement it.
 */
public interface SupportManagerDialogInjector {

    void injectDialog(
            SupportManagerDialog supportManagerDialog);

}

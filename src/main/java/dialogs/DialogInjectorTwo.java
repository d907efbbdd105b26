/*
 * Hook through which InjectableDialogBaseTwo's Hilt component injects an InfoDialog.
 */
package dialogs;

public interface DialogInjectorTwo {

    void injectDialog(
            InfoDialog infoDialog);

}

/*
 * Reports the folder the picker currently shows as the user's choice.
 */
package app.dialog;

import android.content.DialogInterface;

/** The positive button hands the current folder to the picker's Listener. */
public class FolderConfirmListener implements DialogInterface.OnClickListener {

    public final FolderPickerDialog picker;

    public FolderConfirmListener(FolderPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Hands over currentPath as it stands. No check is made that it differs from the starting
        // folder.
        picker.listener.onFolderSelected(picker.currentPath);
    }
}

/*
 * Moves the picker into the folder tapped in its list and redraws it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

/** A tap on a folder of the list enters it. */
public class FolderClickListener implements DialogInterface.OnClickListener {

    public final FolderPickerDialog picker;

    public FolderClickListener(FolderPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes folders, the same list the adapter shows, so the tapped name is joined
        // onto currentPath.
        picker.currentPath = new File(picker.currentPath, picker.folders.get(which)).getPath();
        picker.refresh();
        ((AlertDialog) dialog).getListView().clearChoices();
    }
}

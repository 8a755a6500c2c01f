/*
 * Makes the back key walk up the folder tree and close the dialog only from the root.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.io.File;

/** The back key goes up to the parent folder; at the top it closes the dialog. */
public class FolderKeyListener implements DialogInterface.OnKeyListener {

    public final FolderPickerDialog picker;

    public FolderKeyListener(FolderPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false lets the dialog handle every other key in its usual way.
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        // The ACTION_DOWN of the back key is consumed but ignored, so one press moves up a single
        // level on release.
        if (event.getAction() != KeyEvent.ACTION_UP) return true;
        String parent = new File(picker.currentPath).getParent();
        // getParent is null only at the filesystem root, for example "/".
        if (parent == null) {
            dialog.dismiss();
        } else {
            picker.currentPath = parent;
            picker.refresh();
        }
        return true;
    }
}

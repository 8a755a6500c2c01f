/*
 * Opens a small dialog asking for a name and creates that folder inside the picker's current
 * folder.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import luo.gpsspeed_pro.R;

/** Asks for a name and makes that folder in the current folder. */
public class NewFolderClickListener implements View.OnClickListener {

    public final FolderPickerDialog picker;

    public NewFolderClickListener(FolderPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // Created for each click, then read only when OK is pressed.
        final EditText nameEdit = new EditText(picker.context);
        new AlertDialog.Builder(picker.context)
                .setTitle(R.string.create_new_folder)
                .setView(nameEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mkdir returns false when the folder exists or cannot be made. The list
                        // is then left unchanged and no message is shown.
                        if (new File(picker.currentPath, nameEdit.getText().toString()).mkdir())
                            picker.refresh();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}

/*
 * Restores GPX files from a folder the user picks into the app's GPX folder. A tap first checks
 * that external storage is mounted. It then builds and shows a folder picker that starts at the
 * last chosen folder. Choosing a folder stores it in path, opens a progress dialog that cannot be
 * dismissed and runs a RestoreTask on a new thread. This code fills in the picker's state in
 * FolderPickerDialog's fields (current path, folder list, path view and adapter) before showing
 * the dialog. The click, confirm, key and new-folder listeners are each given the picker object.
 */
package app.backup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.dialog.FolderClickListener;
import app.dialog.FolderConfirmListener;
import app.dialog.FolderKeyListener;
import app.dialog.FolderPickerDialog;
import app.dialog.NewFolderClickListener;
import app.storage.FileUtils;
import app.util.ClickGuard;
import core.util.app.AppUtils;
import luo.customview.HookIcon;
import luo.gpsspeed_pro.R;

public class RestoreFragment extends Fragment {

    /**
     * These are public so that RestoreTask's posted runnables can update them.
     */
    public TextView fileNameView;
    public TextView fileCountView;
    public HookIcon progressIcon;
    /**
     * Holds the last folder chosen in the picker. The next picker opens there while it still
     * exists as a directory.
     */
    public String path = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_restore, container, false);
        fileNameView = view.findViewById(R.id.tv_file_name);
        fileCountView = view.findViewById(R.id.tv_file_count);
        progressIcon = view.findViewById(R.id.progress_complete);

        ImageButton ibRestore = view.findViewById(R.id.ib_backup);

        ibRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick(v.getId())) return;

                // Only MEDIA_MOUNTED passes, so a read-only mount also gets the toast.
                String state = Environment.getExternalStorageState();
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    AppUtils.showToast(getContext(), "No SD card found!", Toast.LENGTH_LONG);
                    return;
                }

                FolderPickerDialog folderPickerDialog = new FolderPickerDialog(getContext(), getString(R.string.restore), new FolderPickerDialog.Listener() {
                    @Override
                    public void onFolderSelected(String folder) {
                        // Stores the choice before the restore starts, so the next tap reopens the
                        // picker at this folder.
                        path = folder;
                        // Uses the same dialog layout as the backup screens, inflated with a null
                        // parent because it becomes the dialog content.
                        final View dialogView = inflater.inflate(R.layout.dialog_backup_android_q, null);
                        NumberProgressBar numberProgress = dialogView.findViewById(R.id.number_progress_bar);
                        numberProgress.setMax(100);
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                        // The dialog stays up until RestoreTask's finish makes it cancelable.
                        builder.setCancelable(false);
                        builder.setView(dialogView);
                        androidx.appcompat.app.AlertDialog dialog = builder.create();
                        dialog.show();

                        progressIcon.setVisibility(View.INVISIBLE);
                        // Restores into the GPX folder that the backup screens back up.
                        String destPath = FileUtils.getAppRoot(getContext()) + getString(R.string.app_folder) + File.separator + getString(R.string.gpx_folder);
                        // The three views go in by position: pb_dialog is the spinner, tv_database
                        // takes the total and tv_file takes the restored count.
                        new Thread(new RestoreTask(RestoreFragment.this, folder, destPath, dialogView.findViewById(R.id.pb_dialog),
                                dialogView.findViewById(R.id.tv_database), dialogView.findViewById(R.id.tv_file), numberProgress, dialog)).start();
                    }
                });
                // Checked below to hide the new-folder button.
                folderPickerDialog.allowNewFolder = false;
                String lastPath = RestoreFragment.this.path;
                File file = new File(lastPath);
                // Fall back to the picker's default folder when the last one is gone
                String startPath = !file.exists() || !file.isDirectory() ? folderPickerDialog.defaultPath : lastPath;
                String canonicalPath;
                try {
                    // The canonical form resolves relative parts and symbolic links, so the title
                    // and folder list use one absolute path. If it cannot be resolved, the tap
                    // ends without a picker.
                    canonicalPath = new File(startPath).getCanonicalPath();
                } catch (IOException e) {
                    return;
                }
                folderPickerDialog.currentPath = canonicalPath;
                // The list is stored in the picker and kept locally for the adapter.
                List<String> folders = folderPickerDialog.folders = folderPickerDialog.listFolders(canonicalPath);
                FolderClickListener clickListener = new FolderClickListener(folderPickerDialog);
                // The picker uses the platform AlertDialog, while the progress dialog uses the
                // androidx one.
                AlertDialog.Builder builder = new AlertDialog.Builder(folderPickerDialog.context);
                View titleView = LayoutInflater.from(folderPickerDialog.context).inflate(R.layout.dialog_select_folder_title, null);
                folderPickerDialog.pathView = titleView.findViewById(R.id.text_path_folder_select);
                folderPickerDialog.pathView.setText(canonicalPath);
                Button newFolderButton = titleView.findViewById(R.id.btn_new_folder);
                newFolderButton.setText(R.string.create_new_folder);
                newFolderButton.setOnClickListener(new NewFolderClickListener(folderPickerDialog));
                if (!folderPickerDialog.allowNewFolder) {
                    newFolderButton.setVisibility(View.GONE);
                }
                builder.setCustomTitle(titleView);
                folderPickerDialog.adapter = folderPickerDialog.new FolderAdapter(folderPickerDialog.context, folders);
                // An index of -1 leaves no folder checked, and item clicks go to
                // FolderClickListener.
                builder.setSingleChoiceItems(folderPickerDialog.adapter, -1, clickListener);
                // Back and outside touches do not dismiss the picker. The negative button has no
                // listener, so it only closes the dialog, and key events go to FolderKeyListener.
                builder.setCancelable(false);
                builder.setPositiveButton(folderPickerDialog.positiveText, new FolderConfirmListener(folderPickerDialog)).setNegativeButton(R.string.cancel, null);
                AlertDialog dialog = builder.create();
                dialog.setOnKeyListener(new FolderKeyListener(folderPickerDialog));
                dialog.show();
            }
        });

        return view;
    }

}

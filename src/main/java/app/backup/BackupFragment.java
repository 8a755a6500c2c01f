/*
 * Starts a backup of the app's GPX folder from a button tap, with progress shown in a dialog that
 * cannot be dismissed while the backup runs. The click handler builds the dialog. If the folder is
 * missing, it fills in a finished empty state; otherwise it hands the folder and the dialog's
 * views to a BackupTask on a new thread. The name, count and icon views are public fields so that
 * BackupTask can reach them through the fragment. onActivityResult only logs a success for request
 * code 1.
 */
package app.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

import app.storage.FileUtils;
import app.util.ClickGuard;
import app.util.Logger;
import luo.customview.HookIcon;
import luo.gpsspeed_pro.R;

public class BackupFragment extends Fragment {
    public static final String TAG = BackupFragment.class.getSimpleName();

    /**
     * These are set in onCreateView and read through the fragment by BackupTask, so they stay null
     * until the view exists.
     */
    public TextView fileNameView;
    public TextView fileCountView;
    public HookIcon progressIcon;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK is only logged; every other result is ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.debug(TAG, "REQUEST_CODE_FOR_DIR Activity.RESULT_OK");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_backup, container, false);
        fileNameView = view.findViewById(R.id.tv_file_name);
        fileCountView = view.findViewById(R.id.tv_file_count);
        progressIcon = view.findViewById(R.id.progress_complete);

        ImageButton ibBackup = view.findViewById(R.id.ib_backup);

        ibBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick(v.getId())) return;

                // Uses the same dialog layout as the Android Q backup screen. The null parent is
                // needed because the view becomes the dialog's content.
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_backup_android_q, null);
                final TextView dbView = dialogView.findViewById(R.id.tv_database);
                final TextView fileView = dialogView.findViewById(R.id.tv_file);
                final NumberProgressBar numberProgress = dialogView.findViewById(R.id.number_progress_bar);
                numberProgress.setMax(100);
                ProgressBar progressBar = dialogView.findViewById(R.id.pb_dialog);
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The dialog stays non-cancelable until a finished state calls
                // setCancelable(true).
                builder.setCancelable(false);
                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();
                dialog.show();

                progressIcon.setVisibility(View.INVISIBLE);
                // GPX folder to back up
                String sourcePath = FileUtils.getAppRoot(getContext());
                sourcePath += getString(R.string.app_folder) + File.separator + getString(R.string.gpx_folder);

                // When the GPX folder is missing, the dialog shows zero counts, a full bar and
                // N/A, and it finishes at once without a thread.
                if (!FileUtils.exists(sourcePath)) {
                    fileCountView.setText("0/0");
                    fileNameView.setText("N/A");
                    fileView.setText("0");
                    dbView.setText("0");
                    numberProgress.setProgress(100);
                    progressBar.setVisibility(View.INVISIBLE);
                    dialog.setCancelable(true);
                    progressIcon.setVisibility(View.VISIBLE);
                    progressIcon.animator.start();
                    return;
                }

                // dbView is passed as BackupTask's countView, so the file total lands in the
                // dialog's database field while the fragment's own views show n/total.
                new Thread(new BackupTask(BackupFragment.this, sourcePath, dbView, fileView, progressBar, numberProgress, dialog)).start();
            }
        });

        return view;
    }


}

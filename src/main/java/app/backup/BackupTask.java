/*
 * Counts the files in path and shows the total. For a non-empty folder, it hands
 * BackupManager.backup the Activity, a stored backup time, the folder, an empty string and a
 * ProgressState wrapping this task. The public fields hold the dialog and fragment views, so the
 * posted runnables and that state object can reach them.
 */
package app.backup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daimajia.numberprogressbar.NumberProgressBar;

import app.data.BackupManager;
import app.storage.FileUtils;
import core.ui.text.format.TextFormat;
import core.util.app.AppUtils;

/**
 * Background body of a backup. All view changes are posted to the UI thread.
 */
public class BackupTask implements Runnable {

    public final BackupFragment fragment;
    public final String path;
    public final TextView countView;
    public final TextView fileView;
    public final ProgressBar progressBar;
    public final NumberProgressBar numberProgress;
    public final AlertDialog dialog;
    // Taken while the screen is attached, so the backup still runs and posts after it detaches.
    public final Activity activity;

    public BackupTask(BackupFragment fragment, String path, TextView countView, TextView fileView, ProgressBar progressBar, NumberProgressBar numberProgress, AlertDialog dialog) {
        this.fragment = fragment;
        this.path = path;
        this.countView = countView;
        this.fileView = fileView;
        this.progressBar = progressBar;
        this.numberProgress = numberProgress;
        this.dialog = dialog;
        this.activity = fragment.getActivity();
    }

    @Override
    public void run() {
        // Zeroes BackupManager's static counter before this run starts.
        BackupManager.backedUpCount = 0;
        final int count = FileUtils.countFiles(path);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // countView is the dialog's database field passed by BackupFragment; it gets the
                // total, and fileView starts at zero.
                TextFormat.appendAndSet(TextFormat.newBuilder(""), count, countView);
                fileView.setText("0");
                // An empty folder gets the finished state: full bar, 0/0, N/A, a cancelable dialog
                // and the animated icon.
                if (count == 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                    fragment.fileCountView.setText("0/0");
                    fragment.fileNameView.setText("N/A");
                    numberProgress.setProgress(100);
                    dialog.setCancelable(true);
                    fragment.progressIcon.setVisibility(View.VISIBLE);
                    fragment.progressIcon.animator.start();
                }
            }
        });
        // The worker stops here too, because the posted runnable only updates views.
        if (count == 0) return;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // The stored time is read, or the current time when none is stored, and written back
        // unchanged. The first run therefore fixes backup_time, and later runs reuse it.
        long time = sp.getLong("backup_time", System.currentTimeMillis());
        AppUtils.editPreferences(activity).putLong("backup_time", time).apply();
        BackupManager.backup(activity, time, path, "", new ProgressState(this));
    }
}

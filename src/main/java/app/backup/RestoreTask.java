/*
 * Calls RestoreManager.restore on whatever thread runs this task. Each callback becomes a runnable
 * posted through the Activity's runOnUiThread, because the views belong to the UI thread. The
 * dialog's countView shows the total, fileView shows the number restored, and the fragment's views
 * show the current file name and the finished icon. onStarted and onWorking show the spinner,
 * while onCounted and onFinished hide it.
 */
package app.backup;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daimajia.numberprogressbar.NumberProgressBar;

import app.data.RestoreManager;
import core.ui.text.format.TextFormat;

public class RestoreTask implements Runnable {

    public final RestoreFragment fragment;
    public final String sourcePath;
    public final String destPath;
    public final ProgressBar progressBar;
    /**
     * RestoreFragment passes the dialog's database field as countView and its file field as
     * fileView.
     */
    public final TextView countView;
    public final TextView fileView;
    public final NumberProgressBar numberProgress;
    public final AlertDialog dialog;
    // Taken while the screen is attached, so the callbacks still post after it detaches.
    public final Activity activity;

    public RestoreTask(RestoreFragment fragment, String sourcePath, String destPath, ProgressBar progressBar, TextView countView, TextView fileView, NumberProgressBar numberProgress, AlertDialog dialog) {
        this.fragment = fragment;
        this.sourcePath = sourcePath;
        this.destPath = destPath;
        this.progressBar = progressBar;
        this.countView = countView;
        this.fileView = fileView;
        this.numberProgress = numberProgress;
        this.dialog = dialog;
        this.activity = fragment.getActivity();
    }

    @Override
    public void run() {
        RestoreManager.restore(sourcePath, destPath, new RestoreManager.Callback() {
            @Override
            public void onFinished(int countTotal, final int countCurrent) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        dialog.setCancelable(true);
                        fragment.progressIcon.setVisibility(View.VISIBLE);
                        fragment.progressIcon.animator.start();
                    }
                });
            }

            @Override
            public void onCounted(final int countTotal) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        // The 0/ prefix makes the fragment's count view start from zero of the
                        // total before any file arrives.
                        TextFormat.appendAndSet(TextFormat.newBuilder("0/"), countTotal, fragment.fileCountView);
                        TextFormat.appendAndSet(TextFormat.newBuilder(""), countTotal, countView);
                    }
                });
            }

            @Override
            public void onProgress(final String name, final int countTotal, final int countCurrent) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.fileNameView.setText(name);
                        TextFormat.appendAndSet(new StringBuilder().append(countCurrent).append("/"), countTotal, fragment.fileCountView);
                        TextFormat.appendAndSet(TextFormat.newBuilder(""), countCurrent, fileView);
                        // The percent is truncated: 7 of 28 gives 25, and 2 of 3 gives 66.
                        numberProgress.setProgress(countCurrent * 100 / countTotal);
                    }
                });
            }

            @Override
            public void onStarted(final int countTotal, int countCurrent) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        // A zero total fills the bar at once, matching the backup screens' empty
                        // case.
                        if (countTotal == 0)
                            numberProgress.setProgress(100);
                    }
                });
            }

            @Override
            public void onWorking() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner marks work that has no count to show yet.
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}

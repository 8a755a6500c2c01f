/*
 * Backs up the app's GPX folder by copying it into a folder under the external Download directory,
 * with progress shown in a dialog that cannot be dismissed until the run ends. A tap on the backup
 * button builds the dialog and checks that the source folder exists. A worker thread then counts
 * the files and copies them, and it posts every view change through the Activity's runOnUiThread.
 * No fields are kept: the click handler's final locals carry the views into the nested runnables.
 * The dialog becomes cancelable and the completion icon animates when the folder is missing, when
 * it is empty, or when the copy callback reports the last counted file.
 */
package app.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import core.ui.text.format.TextFormat;
import luo.customview.HookIcon;
import luo.gpsspeed_pro.R;

public class AndroidQBackupFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_backup, container, false);
        // These fragment views show the current file name, the n/total count and the completion
        // icon. They are final so that the click listener and the threads it starts can use them.
        final TextView nameView = view.findViewById(R.id.tv_file_name);
        final TextView countView = view.findViewById(R.id.tv_file_count);
        final HookIcon progressIcon = view.findViewById(R.id.progress_complete);

        ImageButton ibBackup = view.findViewById(R.id.ib_backup);

        ibBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ClickGuard reports as fast for this button id returns early, so no
                // second dialog or thread is started.
                if (ClickGuard.isFastClick(v.getId())) return;

                // The view is inflated with a null parent because it becomes the dialog's content
                // view, which is why the InflateParams lint check is suppressed.
                final View dialogView = inflater.inflate(R.layout.dialog_backup_android_q, null);
                final TextView dbView = dialogView.findViewById(R.id.tv_database);
                final TextView fileView = dialogView.findViewById(R.id.tv_file);
                final NumberProgressBar numberProgress = dialogView.findViewById(R.id.number_progress_bar);
                // The bar uses a percent scale: it is fed n * 100 / count, so 100 means finished.
                numberProgress.setMax(100);
                final ProgressBar progressBar = dialogView.findViewById(R.id.pb_dialog);
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The user cannot dismiss the dialog while work runs. Each finishing branch below
                // calls setCancelable(true).
                builder.setCancelable(false);
                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();
                dialog.show();

                // Hides the completion icon until this run finishes.
                progressIcon.setVisibility(View.INVISIBLE);
                // GPX folder to back up
                String sourcePath = FileUtils.getAppRoot(getContext());
                // The app folder name, a separator and the GPX folder name are appended to the app
                // root. No separator is added after the root here.
                sourcePath += getString(R.string.app_folder) + File.separator + getString(R.string.gpx_folder);
                final String path = sourcePath;
                // Taken while the screen is attached, so the copy thread still posts after it
                // detaches.
                final Activity activity = getActivity();

                // When the source folder is missing, the dialog is filled with zero counts, a full
                // bar and N/A, and the run finishes without starting a thread.
                if (!FileUtils.exists(sourcePath)) {
                    countView.setText("0/0");
                    nameView.setText("N/A");
                    fileView.setText("0");
                    dbView.setText("0");
                    numberProgress.setProgress(100);
                    progressBar.setVisibility(View.INVISIBLE);
                    dialog.setCancelable(true);
                    progressIcon.setVisibility(View.VISIBLE);
                    progressIcon.animator.start();
                    return;
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Zeroes FileUtils' static copy counter before this run counts and copies.
                        FileUtils.copiedCount = 0;
                        final int count = FileUtils.countFiles(path);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the file total in dbView and zero copied in fileView
                                // before any copy starts.
                                TextFormat.appendAndSet(TextFormat.newBuilder(""), count, dbView);
                                fileView.setText("0");
                                // An empty folder ends with the same finished state as a missing
                                // folder.
                                if (count == 0) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    countView.setText("0/0");
                                    nameView.setText("N/A");
                                    numberProgress.setProgress(100);
                                    dialog.setCancelable(true);
                                    progressIcon.setVisibility(View.VISIBLE);
                                    progressIcon.animator.start();
                                }
                            }
                        });

                        // The worker must stop here as well, because the posted runnable only
                        // changes views. That post is queued first, so the empty state still
                        // appears.
                        if (count == 0) return;
                        // Copy the GPX folder into Download
                        String destPath = FileUtils.getExternalRoot();
                        // The destination is the external root, then Download, then a
                        // package-named folder, then the GPX folder name. The string comes from
                        // the Activity because Fragment.getString throws once the fragment is
                        // detached.
                        destPath += "Download" + File.separator + "com.example.gpsspeed_pro" +
                                File.separator + activity.getString(R.string.gpx_folder);
                        // The code treats n as 1-based: n == 1 is the first copied file and n ==
                        // count is the last.
                        FileUtils.copyFolder(path, destPath, new FileUtils.Listener() {
                            @Override
                            public void onFileCopied(final String name, final int n) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The first copied file replaces the spinner with the numeric bar.
                                        if (n == 1)
                                            progressBar.setVisibility(View.INVISIBLE);
                                        TextFormat.appendAndSet(new StringBuilder().append(n).append("/"), count, countView);
                                        nameView.setText(name);
                                        TextFormat.appendAndSet(TextFormat.newBuilder(""), n, fileView);
                                        // The percent is truncated by integer division: n 3 of 12
                                        // gives 25, and n 1 of 3 gives 33. count is nonzero here
                                        // because the worker returned on zero.
                                        numberProgress.setProgress(n * 100 / count);
                                        // Finishing depends on n reaching the count taken before
                                        // the copy began.
                                        if (n == count) {
                                            dialog.setCancelable(true);
                                            progressIcon.setVisibility(View.VISIBLE);
                                            progressIcon.animator.start();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        });

        return view;
    }

}

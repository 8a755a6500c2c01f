/*
 * Runnable that ends a backup in the dialog: it hides holder.outer's spinner, shows and animates
 * the fragment's completion icon, and lets the dialog be dismissed.
 */
package app.backup;

import android.view.View;

public class BackupFinishRunnable implements Runnable {

    public final ProgressState holder;

    public BackupFinishRunnable(ProgressState holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.outer.progressBar.setVisibility(View.INVISIBLE);
        holder.outer.fragment.progressIcon.setVisibility(View.VISIBLE);
        holder.outer.fragment.progressIcon.animator.start();
        holder.outer.dialog.setCancelable(true);
    }
}

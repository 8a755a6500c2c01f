/*
 * Runnable for one backup step that reads the total from holder.countTotal. Step 1 also hides the
 * spinner. The step equal to the total also makes the dialog cancelable and animates the
 * fragment's completion icon.
 */
package app.backup;

import android.view.View;

import core.ui.text.format.TextFormat;

public class BackupStepUpdater implements Runnable {

    public final StepState holder;
    public final int count;
    public final String text;

    public BackupStepUpdater(StepState holder, int count, String text) {
        this.holder = holder;
        this.count = count;
        this.text = text;
    }

    @Override
    public void run() {
        if (count == 1)
            holder.outer.progressBar.setVisibility(View.INVISIBLE);
        TextFormat.appendAndSet(new StringBuilder().append(count).append("/"), holder.countTotal, holder.outer.fragment.fileCountView);
        holder.outer.fragment.fileNameView.setText(text);
        TextFormat.appendAndSet(TextFormat.newBuilder(""), count, holder.outer.fileView);
        // The percent is truncated: step 2 of 3 gives 66. countTotal must be nonzero.
        holder.outer.numberProgress.setProgress(count * 100 / holder.countTotal);
        if (count == holder.countTotal) {
            holder.outer.dialog.setCancelable(true);
            holder.outer.fragment.progressIcon.setVisibility(View.VISIBLE);
            holder.outer.fragment.progressIcon.animator.start();
        }
    }
}

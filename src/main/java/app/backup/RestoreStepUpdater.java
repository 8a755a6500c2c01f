/*
 * Runnable for one restore step, reaching the name, count and icon views through
 * holder.outer.outer and the dialog's views through holder.outer. Step 1 hides the spinner. The
 * step equal to holder.countTotal makes the dialog cancelable and animates the completion icon.
 */
package app.backup;

import android.view.View;

import core.ui.text.format.TextFormat;

public class RestoreStepUpdater implements Runnable {

    public final AndroidQState holder;
    public final int count;
    public final String text;

    public RestoreStepUpdater(AndroidQState holder, int count, String text) {
        this.holder = holder;
        this.count = count;
        this.text = text;
    }

    @Override
    public void run() {
        if (count == 1) {
            holder.outer.progressBar.setVisibility(View.INVISIBLE);
        }
        TextFormat.appendAndSet(new StringBuilder().append(count).append("/"), holder.countTotal, holder.outer.outer.countView);
        holder.outer.outer.nameView.setText(text);
        TextFormat.appendAndSet(TextFormat.newBuilder(""), count, holder.outer.fileView);
        // The percent is truncated: step 1 of 3 gives 33. countTotal must be nonzero.
        holder.outer.numberProgress.setProgress(count * 100 / holder.countTotal);
        if (count == holder.countTotal) {
            holder.outer.dialog.setCancelable(true);
            holder.outer.outer.progressIcon.setVisibility(View.VISIBLE);
            holder.outer.outer.progressIcon.animator.start();
        }
    }

}

/*
 * Runnable for one backup progress step. It passes count, a slash and total to
 * TextFormat.appendAndSet for the fragment's count view, and sets the item name in its name view.
 * It also writes the count to the dialog's file field and the percent to the bar, reaching all of
 * them through holder.outer.
 */
package app.backup;

import core.ui.text.format.TextFormat;

public class BackupProgressUpdater implements Runnable {

    public final ProgressState holder;
    public final int count;
    public final int total;
    public final String text;

    public BackupProgressUpdater(ProgressState holder, int count, int total, String text) {
        this.holder = holder;
        this.count = count;
        this.total = total;
        this.text = text;
    }

    @Override
    public void run() {
        TextFormat.appendAndSet(new StringBuilder().append(count).append("/"), total, holder.outer.fragment.fileCountView);
        holder.outer.fragment.fileNameView.setText(text);
        TextFormat.appendAndSet(TextFormat.newBuilder(""), count, holder.outer.fileView);
        // Integer percent: count 5 of total 20 gives 25. total must be nonzero.
        holder.outer.numberProgress.setProgress(count * 100 / total);
    }
}

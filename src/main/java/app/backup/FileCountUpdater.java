/*
 * Runnable that passes count with an empty prefix to TextFormat.appendAndSet for
 * holder.outer.countView.
 */
package app.backup;

import core.ui.text.format.TextFormat;

public class FileCountUpdater implements Runnable {

    public final ProgressState holder;
    public final int count;

    public FileCountUpdater(ProgressState holder, int count) {
        this.holder = holder;
        this.count = count;
    }

    @Override
    public void run() {
        TextFormat.appendAndSet(TextFormat.newBuilder(""), count, holder.outer.countView);
    }
}

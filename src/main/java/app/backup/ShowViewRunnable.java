/*
 * Runnable that makes the dialog's spinner, holder.outer.progressBar, visible.
 */
package app.backup;

import android.view.View;

public class ShowViewRunnable implements Runnable {
    public final ProgressState holder;

    public ShowViewRunnable(ProgressState holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.outer.progressBar.setVisibility(View.VISIBLE);
    }
}

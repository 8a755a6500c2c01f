/*
 * Bridges a BackupManager run to the screen: each callback wraps its numbers and this object in a
 * runnable and posts it through the task's activity, so views change only on the UI thread and in
 * callback order.
 */
package app.backup;

import app.data.BackupManager;

/**
 * Listener of a BackupTask's backup: posts each step's updater to the UI thread.
 */
public class ProgressState implements BackupManager.Listener {

    public final BackupTask outer;

    public ProgressState(BackupTask outer) {
        this.outer = outer;
    }

    /**
     * runOnUiThread runs the runnable at once when already on the UI thread and otherwise queues
     * it, so calls from a worker thread keep their order.
     */
    public void post(Runnable runnable) {
        outer.activity.runOnUiThread(runnable);
    }

    @Override
    public void onStarted() {
        post(new ShowViewRunnable(this));
    }

    @Override
    public void onCounted(int total) {
        post(new FileCountUpdater(this, total));
    }

    @Override
    public void onFileBackedUp(String name, int count, int total) {
        post(new BackupProgressUpdater(this, count, total, name));
    }

    @Override
    public void onFinished() {
        post(new BackupFinishRunnable(this));
    }
}

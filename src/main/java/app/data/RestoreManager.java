/*
 * Restores synchronously in a fixed order: onWorking, onCounted, onStarted with zero done, one
 * onProgress per copied file, then onFinished with the final tally.
 */
package app.data;

import app.storage.FileUtils;

/**
 * Copies a backup folder back into place and reports each step to a Callback, on the calling
 * thread.
 */
public class RestoreManager {

    public interface Callback {
        void onWorking();

        void onCounted(int countTotal);

        void onStarted(int countTotal, int countCurrent);

        void onProgress(String name, int countTotal, int countCurrent);

        void onFinished(int countTotal, int countCurrent);
    }

    public static void restore(String sourcePath, String destPath, final Callback callback) {
        callback.onWorking();
        final int total = FileUtils.countFiles(sourcePath);
        callback.onCounted(total);
        callback.onStarted(total, 0);
        // A one-element array lets the anonymous listener increment a local. It counts only this
        // run, unlike the static counters in BackupManager and FileUtils.
        final int[] restored = {0};
        FileUtils.copyFolder(sourcePath, destPath, new FileUtils.Listener() {
            @Override
            public void onFileCopied(String name, int count) {
                restored[0]++;
                callback.onProgress(name, total, restored[0]);
            }
        });
        // restored[0] is less than total when some copies failed, for example 1 of 2.
        callback.onFinished(total, restored[0]);
    }
}

/*
 * Runs one backup synchronously on the caller's thread: pick the destination, report the start,
 * count the source tree, copy it with FileUtils.copyFolder, then report the end. Per-file progress
 * is numbered with the static backedUpCount rather than copyFolder's own count.
 */
package app.data;

import android.content.Context;

import java.io.File;

import app.storage.FileUtils;

/**
 * Copies a folder into a backup folder and reports each step to a Listener, on the calling thread.
 */
public class BackupManager {

    /** Files backed up since the caller last reset it. */
    public static int backedUpCount = 0;

    public interface Listener {
        void onStarted();

        void onCounted(int total);

        void onFileBackedUp(String name, int count, int total);

        void onFinished();
    }

    /**
     * Backs up every file under sourcePath into destPath or, when destPath is empty, into
     * Download/backup_&lt;time&gt; on external storage, so runs with the same time share one folder.
     */
    public static void backup(Context context, long time, String sourcePath, String destPath, final Listener listener) {
        if (destPath.isEmpty()) {
            // With time 42 the copy goes to the external root plus Download/backup_42, and
            // copyFolder joins file names onto it with File.
            destPath = FileUtils.getExternalRoot() + "Download" + File.separator + "backup_" + time;
        }
        listener.onStarted();
        // The total comes from a walk made before copying, so a file whose copy fails still counts
        // in the total.
        final int total = FileUtils.countFiles(sourcePath);
        listener.onCounted(total);
        FileUtils.copyFolder(sourcePath, destPath, new FileUtils.Listener() {
            @Override
            public void onFileCopied(String name, int count) {
                backedUpCount++;
                listener.onFileBackedUp(name, backedUpCount, total);
            }
        });
        // A missing source still yields onStarted, onCounted(0) and onFinished, because countFiles
        // returns 0 and copyFolder returns at once.
        listener.onFinished();
    }
}

/*
 * Gives the storage roots and two recursive walks over a folder tree: countFiles sizes the tree
 * and copyFolder reproduces it, calling the listener once per copied file. Both skip anything
 * listFiles cannot read, so a missing source counts zero and copies nothing. copiedCount is shared
 * by every copyFolder call in the process.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.Logger;

/**
 * Folder helpers of the backup and restore screens. Every folder path they hand out ends with a
 * separator, so callers append names directly.
 */
public class FileUtils {
    public static final String TAG = FileUtils.class.getSimpleName();

    /** Files copied by copyFolder since the caller last reset it. */
    public static int copiedCount = 0;

    public interface Listener {
        void onFileCopied(String name, int count);
    }

    public static String getAppRoot(Context context) {
        // The app-specific folder on external storage, with a separator appended.
        return context.getExternalFilesDir(null).getPath() + File.separator;
    }

    public static String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** Counts the files under path, sub-folders included. */
    public static int countFiles(String path) {
        File[] children = new File(path).listFiles();
        // Null means path is missing or not a directory. For a.gpx plus sub/c.gpx the count is 2,
        // and empty folders add 0.
        if (children == null) return 0;
        int count = 0;
        for (File child : children) {
            count += child.isDirectory() ? countFiles(child.getPath()) : 1;
        }
        return count;
    }

    /**
     * Copies the files under source into dest with the same relative paths, making the folders
     * it needs, and tells listener of each copied file.
     */
    public static void copyFolder(String source, String dest, Listener listener) {
        File[] children = new File(source).listFiles();
        // Returning before mkdirs means a missing source leaves no destination folder behind.
        if (children == null) return;
        // mkdirs creates every missing parent, and its result is ignored. If it fails, opening the
        // output throws an IOException, which is logged below.
        new File(dest).mkdirs();
        for (File child : children) {
            File target = new File(dest, child.getName());
            if (child.isDirectory()) {
                // The same listener is passed down, so the callbacks cover the whole tree.
                copyFolder(child.getPath(), target.getPath(), listener);
                continue;
            }
            // try-with-resources closes both streams even when a read or write throws.
            // FileOutputStream overwrites an existing target.
            try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end. Only the bytes actually read are written, because
                // the last chunk is usually shorter than 8192.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                Logger.log(TAG, "copy failed: " + child + ": " + e);
                // A failed file is logged and skipped, so it neither raises copiedCount nor
                // reaches the listener.
                continue;
            }
            copiedCount++;
            // The listener receives copiedCount, which runs across all calls rather than
            // restarting at 1.
            listener.onFileCopied(child.getName(), copiedCount);
        }
    }
}

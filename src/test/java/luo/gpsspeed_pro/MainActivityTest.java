/*
 * Robolectric tests of the launcher screens. They write gpx files under the app folder, tap each
 * screen's ib_backup button, and poll until the count text, dialog and completion mark show the
 * end. Because ClickGuard drops a quick second tap on the same id, the tests advance the paused
 * clock by MIN_INTERVAL between taps. Build.VERSION.SDK_INT is overwritten to exercise the pre-Q
 * path.
 */
package luo.gpsspeed_pro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.backup.AndroidQBackupFragment;
import app.backup.BackupFragment;
import app.backup.RestoreFragment;
import app.backup.RestoreTask;
import app.storage.FileUtils;
import app.util.ClickGuard;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;
    String gpxPath;

    @Before
    public void setUp() {
        // ClickGuard's last tap may come from an earlier test in this JVM.
        ClickGuard.lastId = View.NO_ID;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getAppRoot already ends with a separator, so the folder names join directly. The backup
        // tests fill this folder and the restore tests copy into it.
        gpxPath = FileUtils.getAppRoot(activity) + activity.getString(R.string.app_folder) + File.separator + activity.getString(R.string.gpx_folder);
    }

    /**
     * The fragment in that container must have its view created, or requireView throws.
     */
    View screen(int id) {
        return activity.getSupportFragmentManager().findFragmentById(id).requireView();
    }

    String text(int screenId, int viewId) {
        return ((TextView) screen(screenId).findViewById(viewId)).getText().toString();
    }

    /**
     * Every screen's start button has the id ib_backup. Idling the main looper afterwards runs the
     * work posted by the tap, such as showing the dialog.
     */
    void tap(int screenId) {
        screen(screenId).findViewById(R.id.ib_backup).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s, idling the main looper each time so that posted
        // progress runnables run. The final assertion fails the test instead of letting it hang.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void write(File file) throws IOException {
        // Creates the parent folders, so a name like sub/c.gpx also makes its sub-folder. The
        // content is the file name, so no file is empty.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(file.getName());
        }
    }

    boolean finished(int screenId, String count) {
        // A screen counts as finished when its count text equals count, for example "2/2", the
        // latest dialog is cancelable, and the completion view is visible.
        return count.equals(text(screenId, R.id.tv_file_count)) && shadowOf(ShadowDialog.getLatestDialog()).isCancelable()
                && screen(screenId).findViewById(R.id.progress_complete).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startShowsTheThreeScreensWithTheirButtons() {
        // Parallel arrays: the fragment class at index i must sit in container ids[i].
        Class<?>[] screens = {BackupFragment.class, AndroidQBackupFragment.class, RestoreFragment.class};
        int[] ids = {R.id.backup, R.id.backup_android_q, R.id.restore};
        for (int i = 0; i < ids.length; i++) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(ids[i]);
            assertTrue(screens[i].isInstance(fragment));
            assertNotNull(fragment.requireView().findViewById(R.id.ib_backup));
        }
    }

    @Test
    public void backupCopiesTheGpxFolderUnderTheStoredTime() throws Exception {
        write(new File(gpxPath, "a.gpx"));
        write(new File(gpxPath, "b.gpx"));
        // The stored time 42 is expected to name the destination folder backup_42.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("backup_time", 42).apply();
        tap(R.id.backup);
        waitFor(() -> finished(R.id.backup, "2/2"));
        // getExternalRoot ends with a separator, so this matches BackupManager's
        // Download/backup_<time> folder.
        String dest = FileUtils.getExternalRoot() + "Download/backup_42/";
        assertTrue(new File(dest + "a.gpx").isFile());
        assertTrue(new File(dest + "b.gpx").isFile());
        // The backup must read the stored time without replacing it.
        assertEquals(42, PreferenceManager.getDefaultSharedPreferences(activity).getLong("backup_time", 0));

        // Below Android Q the same backup runs and finishes.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickGuard.MIN_INTERVAL));
        // SDK_INT is overwritten through reflection so that the second tap runs under P.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            tap(R.id.backup);
            waitFor(() -> finished(R.id.backup, "2/2"));
        } finally {
            // This sits in finally so that a failed wait still sets SDK_INT to VANILLA_ICE_CREAM
            // for later tests in this JVM.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void backupOfMissingFolderFinishesAtOnceAndDropsFastSecondTap() {
        // No gpx folder exists here, so the backup counts 0 files and is already finished after
        // tap's idle. The file-name text reads N/A.
        tap(R.id.backup);
        assertEquals("0/0", text(R.id.backup, R.id.tv_file_count));
        assertEquals("N/A", text(R.id.backup, R.id.tv_file_name));
        assertTrue(finished(R.id.backup, "0/0"));
        // The clock has not moved, so ClickGuard sees the same id within 1000 ms and drops the
        // tap. Only the first dialog was ever shown.
        tap(R.id.backup);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void androidQBackupCopiesIntoDownloadWithRelativePaths() throws Exception {
        // sub/c.gpx checks that folders below the gpx folder keep their relative path in the copy.
        String[] names = {"a.gpx", "b.gpx", "sub/c.gpx"};
        for (String name : names) write(new File(gpxPath, name));
        tap(R.id.backup_android_q);
        waitFor(() -> finished(R.id.backup_android_q, "3/3"));
        for (String name : names) {
            // Each file is expected under Download, in a folder named after the package, with gpx
            // below it.
            assertTrue(new File(FileUtils.getExternalRoot() + "Download/com.example.gpsspeed_pro/gpx/" + name).isFile());
        }
    }

    @Test
    public void androidQBackupOfEmptyFolderShowsZero() throws Exception {
        // The folder exists but is empty, so the screen must still finish and show "0/0".
        new File(gpxPath).mkdirs();
        tap(R.id.backup_android_q);
        waitFor(() -> finished(R.id.backup_android_q, "0/0"));
    }

    AlertDialog picker() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String pickerPath() {
        // The picker's path label shows currentPath after each move.
        return ((TextView) picker().findViewById(R.id.text_path_folder_select)).getText().toString();
    }

    /**
     * Clicks the row whose adapter item equals name, which goes through FolderClickListener. The
     * idle then lets the refresh settle.
     */
    void pickFolder(String name) {
        ListView list = picker().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) shadowOf(picker()).clickOnItem(i);
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void restorePicksAFolderAndCopiesItIntoTheGpxFolder() throws Exception {
        // The storage is marked mounted so that the restore tap opens the picker instead of the
        // no-SD-card toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File source = new File(FileUtils.getExternalRoot(), "saved");
        write(new File(source, "a.gpx"));
        write(new File(source, "b.gpx"));
        tap(R.id.restore);
        // getCanonicalPath drops getExternalRoot's trailing separator, which matches the form the
        // picker shows.
        String root = new File(FileUtils.getExternalRoot()).getCanonicalPath();
        assertEquals(root, pickerPath());
        pickFolder("saved");
        assertEquals(source.getCanonicalPath(), pickerPath());
        // An ACTION_UP back key moves the picker to the parent folder through FolderKeyListener
        // rather than closing it.
        picker().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(root, pickerPath());
        pickFolder("saved");
        // The positive button passes the current folder on, and the restore is then expected to
        // copy it into gpxPath.
        picker().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        waitFor(() -> finished(R.id.restore, "2/2"));
        assertTrue(new File(gpxPath, "a.gpx").isFile());
        assertTrue(new File(gpxPath, "b.gpx").isFile());

        // After MIN_INTERVAL the tap passes ClickGuard, and the picker is expected to reopen on
        // the folder picked last.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickGuard.MIN_INTERVAL));
        tap(R.id.restore);
        assertEquals(source.getCanonicalPath(), pickerPath());
    }

    @Test
    public void restoreGoesOnAfterItsScreenDetaches() throws Exception {
        File source = new File(FileUtils.getExternalRoot(), "saved");
        write(new File(source, "a.gpx"));
        RestoreFragment fragment = (RestoreFragment) activity.getSupportFragmentManager().findFragmentById(R.id.restore);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_backup_android_q, null);
        // Builds the task directly from views of the dialog layout and a dialog that is never
        // shown.
        RestoreTask task = new RestoreTask(fragment, source.getPath(), gpxPath, dialogView.findViewById(R.id.pb_dialog), dialogView.findViewById(R.id.tv_database),
                dialogView.findViewById(R.id.tv_file), dialogView.findViewById(R.id.number_progress_bar), new androidx.appcompat.app.AlertDialog.Builder(activity).create());
        // The fragment is removed first and the task then runs on the test thread, so the copy and
        // the count text must work with no attached screen.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        task.run();
        assertTrue(new File(gpxPath, "a.gpx").isFile());
        // The detached fragment's own count view is still expected to receive "1/1".
        assertEquals("1/1", fragment.fileCountView.getText().toString());
    }

    @Test
    public void restoreWithoutStorageShowsToastAndNoDialog() {
        // With MEDIA_REMOVED the restore tap must show the toast and open no dialog at all.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(R.id.restore);
        assertEquals("No SD card found!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}

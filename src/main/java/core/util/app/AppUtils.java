/*
 * Shortcuts to the default SharedPreferences editor and to Toast.
 */
package core.util.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class AppUtils {

    /** Editor of the default SharedPreferences, the ones BackupTask reads. */
    public static SharedPreferences.Editor editPreferences(Context context) {
        // Returns a fresh editor; nothing is saved until the caller calls apply or commit.
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    public static void showToast(Context context, String text, int duration) {
        // duration takes Toast.LENGTH_SHORT or LENGTH_LONG, and the toast is shown at once.
        Toast.makeText(context, text, duration).show();
    }
}

/*
 * Builds counter texts by appending a number to a prefix builder and showing the result in a
 * TextView.
 */
package core.ui.text.format;

import android.widget.TextView;

/**
 * Builds the short counter texts ("3", "3/8") that the progress views show.
 */
public class TextFormat {

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }

    /** Appends number to builder and shows the result in view. */
    public static void appendAndSet(StringBuilder builder, int number, TextView view) {
        // append changes the builder itself: prefix "3/" plus 8 shows "3/8", and a second call on
        // the same builder would add another number.
        view.setText(builder.append(number));
    }
}

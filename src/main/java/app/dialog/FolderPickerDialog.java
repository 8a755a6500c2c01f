/*
 * Holds the state of a folder picker: currentPath, the folders list shown by the adapter, and the
 * path label. refresh() rebuilds the list from disk, so the caller must set folders, adapter and
 * pathView before any listener fires. The listeners change currentPath and then call refresh.
 */
package app.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.storage.FileUtils;

/**
 * State of a folder picker: the caller builds the AlertDialog around it and wires the Folder*
 * listeners, which move currentPath and refill folders, the list that the adapter shows.
 */
public class FolderPickerDialog {

    public interface Listener {
        void onFolderSelected(String path);
    }

    public final Context context;
    public final String positiveText;
    public final Listener listener;
    /**
     * Read by the caller that builds the dialog; this class never reads it.
     */
    public boolean allowNewFolder = true;
    /**
     * Evaluated when the picker is constructed and ends with a separator.
     */
    public String defaultPath = FileUtils.getExternalRoot();
    public String currentPath;
    /**
     * This must be the same list instance passed to FolderAdapter, because refresh refills it in
     * place.
     */
    public List<String> folders;
    public TextView pathView;
    public FolderAdapter adapter;

    public FolderPickerDialog(Context context, String positiveText, Listener listener) {
        this.context = context;
        this.positiveText = positiveText;
        this.listener = listener;
    }

    /** Sorted names of the folders in path. */
    public List<String> listFolders(String path) {
        List<String> names = new ArrayList<>();
        // listFiles returns null when path is missing or not a directory, and the result is then
        // an empty list.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) names.add(child.getName());
            }
        }
        // Natural String order is case-sensitive, so "B" sorts before "a".
        Collections.sort(names);
        return names;
    }

    /** Shows currentPath and its folders, after currentPath has moved. */
    public void refresh() {
        // Clearing and refilling keeps the adapter's list instance. Assigning a new list would
        // leave the adapter showing the old one.
        folders.clear();
        folders.addAll(listFolders(currentPath));
        adapter.notifyDataSetChanged();
        pathView.setText(currentPath);
    }

    /**
     * An inner class using the platform single-choice row, which is why FolderClickListener clears
     * the checked row after each move.
     */
    public class FolderAdapter extends ArrayAdapter<String> {
        public FolderAdapter(Context context, List<String> folders) {
            super(context, android.R.layout.select_dialog_singlechoice, folders);
        }
    }
}

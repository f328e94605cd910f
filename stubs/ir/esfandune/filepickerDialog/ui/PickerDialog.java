/*
 * Stand-in for the filepickerDialog library, which no registry serves: a dialog that lists a
 * folder of the device's storage, from the external storage root. Tapping a folder lists it; the
 * file picker hands on the tapped file, the folder picker the folder shown when "Select" is tapped.
 */
package ir.esfandune.filepickerDialog.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

public class PickerDialog {
    private final Activity activity;
    private final boolean foldersOnly;
    private FileClickListener fileClickListener;
    private FolderClickListener folderClickListener;

    private PickerDialog(Activity activity, boolean foldersOnly) {
        this.activity = activity;
        this.foldersOnly = foldersOnly;
    }

    public static PickerDialog FilePicker(Activity activity) {
        return new PickerDialog(activity, false);
    }

    public static PickerDialog FolderPicker(Activity activity) {
        return new PickerDialog(activity, true);
    }

    public void onFileSelect(FileClickListener listener) {
        fileClickListener = listener;
        show(Environment.getExternalStorageDirectory());
    }

    public void onFolderSelect(FolderClickListener listener) {
        folderClickListener = listener;
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File folder) {
        File[] listed = folder.listFiles(file -> file.isDirectory() || !foldersOnly);
        File[] entries = listed == null ? new File[0] : listed;
        Arrays.sort(entries);
        String[] names = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            names[i] = entries[i].isDirectory() ? entries[i].getName() + "/" : entries[i].getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(folder.getPath())
                .setItems(names, (dialog, which) -> {
                    if (entries[which].isDirectory()) {
                        show(entries[which]);
                    } else {
                        fileClickListener.onFileClicked(entries[which]);
                    }
                })
                .setNegativeButton("Cancel", null);
        if (foldersOnly) {
            builder.setPositiveButton("Select", (dialog, which) -> folderClickListener.onFolderClicked(folder.getPath()));
        }
        builder.show();
    }

    public interface FileClickListener {
        void onFileClicked(File file);
    }

    public interface FolderClickListener {
        void onFolderClicked(String path);
    }
}

package com.tortavel.audioconverter.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavel.audioconverter.R;
import com.tortavel.audioconverter.SharedHelper;

import java.io.File;

/**
 * Asks for the name of the output folder under Downloads. Saving stores it and shows the new
 * destination in the activity's dest_folder_text; an empty name is refused and the stored one
 * stays.
 */
public class StorageDialog extends AlertDialog {

    public StorageDialog(Activity activity) {
        super(activity);
        EditText name = new EditText(activity);
        name.setText(SharedHelper.getStorageFolder(activity));
        setTitle("Output folder in Downloads");
        setView(name);
        setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {
        });
        setButton(BUTTON_POSITIVE, "Save", (dialog, which) -> {
            String folder = name.getText().toString();
            if (folder.isEmpty()) {
                Toast.makeText(activity, "Please enter a folder name.", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedHelper.putStorageFolder(activity, folder);
            TextView destination = activity.findViewById(R.id.dest_folder_text);
            destination.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + folder);
        });
    }
}

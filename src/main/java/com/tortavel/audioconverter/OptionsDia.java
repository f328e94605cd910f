/*
 * Shows a dialog titled with the file's name. Open hands the file to another app as a content URI
 * that the receiving app may read, and Cancel just closes. The path is fixed when the fragment is
 * made and turned into a File only when the dialog is built.
 */
package com.tortavel.audioconverter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import java.io.File;

/**
 * Names one converted file and opens it in another app, through the app's FileProvider.
 */
public class OptionsDia extends DialogFragment {
    private final String path;

    public OptionsDia(String path) {
        this.path = path;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        File file = new File(path);
        return new AlertDialog.Builder(requireContext())
                .setTitle(file.getName())
                .setPositiveButton("Open", (dialog, which) -> {
                    Uri uri = FileProvider.getUriForFile(requireContext(), BuildConfig.APPLICATION_ID + ".provider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The wildcard audio type lets any app that takes audio answer the intent,
                    // whatever the file's extension.
                    intent.setDataAndType(uri, "audio/*");
                    // Without this grant the receiving app could not read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // When no installed app handles the intent, startActivity throws
                    // ActivityNotFoundException, and a toast is shown instead.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(requireContext(), "No app can open this file.", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}

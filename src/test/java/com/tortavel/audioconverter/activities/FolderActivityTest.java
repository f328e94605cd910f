/*
 * Checks the My files screen. FolderActivity lists the audio under Downloads/Audio Converter,
 * including a subfolder, and leaves out notes.txt. It opens a row through OptionsDia and deletes a
 * row only after confirmation. start() creates the files before it builds the activity, so the
 * first listing already holds them.
 */
package com.tortavel.audioconverter.activities;

import static com.tortavel.audioconverter.TestMedia.tapButton;
import static com.tortavel.audioconverter.TestMedia.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortavel.audioconverter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {
    private File folder;
    private RecyclerView rows;

    @Before
    public void start() throws Exception {
        // As on a device, Downloads lies in the external storage, which the FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // "Audio Converter" under Downloads is the folder the converter writes to by default, as
        // StepActivityTest also expects.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Audio Converter");
        wav(new File(folder, "song.wav"));
        // WAV data stored under an .mp3 name in a subfolder. It is expected in the list, so the
        // listing goes into subfolders and is not limited to WAV files.
        wav(new File(folder, "older/tune.mp3"));
        Files.write(new File(folder, "notes.txt").toPath(), "no audio".getBytes());
        FolderActivity activity = Robolectric.buildActivity(FolderActivity.class).setup().get();
        // Runs the work posted during setup, so the rows exist before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        rows = activity.findViewById(R.id.recycler_view);
    }

    /**
     * Finds an attached row by its exact title, or fails naming that title.
     */
    private View row(String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void listsEveryConvertedAudioFile() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // The titles are sorted so that the check does not depend on the listing's order.
        Collections.sort(titles);
        assertEquals(Arrays.asList("song.wav", "tune.mp3"), titles);
    }

    @Test
    public void openHandsTheFileToAnotherApp() {
        row("tune.mp3").findViewById(R.id.open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of OptionsDia is Open, which starts the view intent checked below.
        tapButton(DialogInterface.BUTTON_POSITIVE);

        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.tortavel.audioconverter.provider/external/Download/Audio%20Converter/older/tune.mp3", view.getDataString());
        assertEquals("audio/*", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteAsksFirst() {
        // Cancel first: the file has to remain and the adapter still has 2 items. Then a confirmed
        // delete removes the file and leaves 1 item.
        row("song.wav").findViewById(R.id.delete).performClick();
        assertEquals("Are you sure?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tapButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(folder, "song.wav").exists());
        assertEquals(2, rows.getAdapter().getItemCount());

        row("song.wav").findViewById(R.id.delete).performClick();
        tapButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "song.wav").exists());
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}

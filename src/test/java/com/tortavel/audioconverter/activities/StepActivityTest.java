/*
 * Drives StepActivity and ProcessActivity. Audio comes from a fake document provider and is added
 * through picker results, then removed, given a format and an output folder, and converted by real
 * FFmpeg into Downloads. Robolectric records started activities instead of running them, so the
 * tests build ProcessActivity from the intent that StepActivity asked for. The stop tests rely on
 * AsyncTask.execute running its tasks one at a time to know when ProcessActivity's worker has
 * ended.
 */
package com.tortavel.audioconverter.activities;

import static com.tortavel.audioconverter.TestMedia.await;
import static com.tortavel.audioconverter.TestMedia.tapButton;
import static com.tortavel.audioconverter.TestMedia.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.tortavel.audioconverter.AudioManager.AudioFormat;
import com.tortavel.audioconverter.R;
import com.tortavel.audioconverter.SharedHelper;
import com.tortavel.audioconverter.dialogs.FormatDialog;
import com.tortavel.audioconverter.dialogs.RateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StepActivityTest {
    /**
     * Static so that AudioProvider, which Robolectric creates by itself, reads from the same
     * folder under the JVM's temp directory.
     */
    private static final File picked = new File(System.getProperty("java.io.tmpdir"), "picked");
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    private StepActivity step;

    /** The document picker's side: serves the WAVs in picked/ by name. */
    public static class AudioProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row with the display name taken from the URI's last segment. The added files are
            // listed under these names.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "audio/x-wav"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read-only access to the file with that name in picked/. A name with no file there
            // throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(picked, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/x-wav";
        }

        /**
         * The picker only reads, so the write operations do nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void start() throws Exception {
        // Every test gets the same three WAVs, each 44 + 2 × 1600 = 3244 bytes.
        for (String name : new String[]{"one.wav", "two.wav", "six.wav"}) {
            wav(new File(picked, name));
        }
        Robolectric.setupContentProvider(AudioProvider.class, "test.audio");
        step = Robolectric.buildActivity(StepActivity.class).setup().get();
    }

    private static Uri uri(String name) {
        return Uri.parse("content://test.audio/" + name);
    }

    /** Taps add and answers the document picker with the given result; returns its request. */
    private Intent add(Intent result) {
        step.findViewById(R.id.add).performClick();
        // The recorded startActivityForResult request is answered with RESULT_OK, which delivers
        // result to the activity as the picker would.
        ShadowActivity.IntentForResult request = shadowOf(step).getNextStartedActivityForResult();
        shadowOf(step).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The request is a chooser, and Intent.createChooser keeps the wrapped picker intent in
        // EXTRA_INTENT.
        return request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** A picker's answer with several files: ClipData and no single Uri. */
    private static Intent several(String first, String second) {
        // The first URI starts the ClipData and the second is added as a further item, so the
        // result carries two files and no data URI.
        ClipData clip = ClipData.newRawUri("", uri(first));
        clip.addItem(new ClipData.Item(uri(second)));
        Intent result = new Intent();
        result.setClipData(clip);
        return result;
    }

    private void addThree() {
        add(new Intent().setData(uri("one.wav")));
        add(several("two.wav", "six.wav"));
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The list's items in order, by their toString, which the asserts treat as the shown file
     * names.
     */
    private ArrayList<String> rows() {
        ListView list = step.findViewById(R.id.listview);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i).toString());
        }
        return rows;
    }

    /**
     * The StorageDialog's view is its EditText. The positive button saves the text typed there.
     */
    private void storeFolder(String name) {
        step.findViewById(R.id.folder).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        tapButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps convert and starts the ProcessActivity that it asks for, as the system does. */
    private ProcessActivity convert() throws Exception {
        step.findViewById(R.id.convert).performClick();
        Intent intent = shadowOf(step).getNextStartedActivity();
        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, intent).setup().get();
        // The wait ends when the done view turns visible, which happens once the batch is over and
        // the result is posted to the main looper.
        await(() -> process.findViewById(R.id.done).getVisibility() == View.VISIBLE);
        return process;
    }

    @Test
    public void addedFilesAreCopiedAndListed() throws Exception {
        Intent picker = add(new Intent().setData(uri("one.wav")));
        assertEquals("audio/*", picker.getType());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        add(several("two.wav", "six.wav"));
        wav(new File(picked, "a.wav"));
        add(new Intent().setData(uri("a.wav")));

        // Names keep the order in which they were added. Every copy has to match one.wav's length,
        // 3244 bytes, because all four WAVs come from the same writer.
        assertEquals(Arrays.asList("one.wav", "two.wav", "six.wav", "a.wav"), rows());
        assertEquals("Selected (4) Files", text(step, R.id.selected_files));
        for (String copy : step.pathList) {
            assertEquals(new File(picked, "one.wav").length(), new File(copy).length());
        }
    }

    @Test
    public void removeDropsTheCheckedRows() {
        addThree();
        ListView list = step.findViewById(R.id.listview);
        // Checking rows 0 and 2 marks one.wav and six.wav, so only two.wav remains, in the list
        // and in pathList.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        step.findViewById(R.id.remove).performClick();

        assertEquals(Arrays.asList("two.wav"), rows());
        assertEquals(1, step.pathList.size());
        assertEquals("Selected (1) Files", text(step, R.id.selected_files));
    }

    private void chooseFormat(int id) {
        step.findViewById(R.id.format).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // FormatDialog is found by its "format" tag, and the given id is a button inside its view.
        FormatDialog dialog = (FormatDialog) step.getSupportFragmentManager().findFragmentByTag("format");
        dialog.getView().findViewById(id).performClick();
    }

    @Test
    public void formatDialogSetsTheFormat() {
        chooseFormat(R.id.dg_flac);
        assertEquals(AudioFormat.FLAC, step.audioFormat);
        assertEquals(".flac", text(step, R.id.format));
    }

    @Test
    public void storageDialogStoresTheFolderAndRefusesAnEmptyName() {
        // With nothing stored, the destination shows Downloads/Audio Converter.
        assertEquals(new File(downloads, "Audio Converter").getPath(), text(step, R.id.dest_folder_text));
        storeFolder("My Music");
        assertEquals("My Music", SharedHelper.getStorageFolder(step));
        assertEquals(new File(downloads, "My Music").getPath(), text(step, R.id.dest_folder_text));

        // An empty name gets a toast and leaves "My Music" stored.
        storeFolder("");
        assertEquals("Please enter a folder name.", ShadowToast.getTextOfLatestToast());
        assertEquals("My Music", SharedHelper.getStorageFolder(step));
    }

    @Test
    public void videoModePicksVideos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepActivity.class).putExtra("video", true);
        step = Robolectric.buildActivity(StepActivity.class, intent).setup().get();

        assertEquals("Video Converter", text(step, R.id.title));
        assertEquals("video/*", add(new Intent().setData(uri("one.wav"))).getType());
    }

    @Test
    public void convertWritesEachFileIntoTheStoredFolder() throws Exception {
        addThree();
        chooseFormat(R.id.dg_flac);
        storeFolder("My Music");
        ProcessActivity process = convert();

        // Each of the three copies ends up as a non-empty FLAC in Downloads/My Music. The progress
        // reads 3, one step per file, and a RateDialog opens since no rate flag is stored yet.
        for (String name : new String[]{"one", "two", "six"}) {
            assertTrue(new File(downloads, "My Music/" + name + ".flac").length() > 0);
        }
        assertEquals(3, ((CircleProgressBar) process.findViewById(R.id.circle_progressbar)).getProgress());
        assertEquals("Completed...", text(process, R.id.title));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
    }

    @Test
    public void convertWithNoFileSaysSo() {
        step.findViewById(R.id.convert).performClick();

        assertEquals("Please add file to convert.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step).getNextStartedActivity());
    }

    @Test
    public void rateStoresTheFlagAndOpensTheStore() throws Exception {
        add(new Intent().setData(uri("one.wav")));
        ProcessActivity process = convert();
        // The positive button of the RateDialog is Rate. It stores the flag and opens the store
        // page.
        tapButton(DialogInterface.BUTTON_POSITIVE);

        assertTrue(SharedHelper.getRate(process));
        assertEquals("market://details?id=com.tortavel.audioconverter", shadowOf(process).getNextStartedActivity().getDataString());

        step = Robolectric.buildActivity(StepActivity.class).setup().get();
        add(new Intent().setData(uri("two.wav")));
        // The latest dialog is saved before the second run. It must still be the latest
        // afterwards, so no RateDialog is shown once the flag is stored.
        Dialog rated = ShadowDialog.getLatestDialog();
        convert();
        assertEquals(rated, ShadowDialog.getLatestDialog());
    }

    /** ProcessActivity as StepActivity starts it, for the given temp files. */
    private static ProcessActivity process(String... paths) {
        // The extras are the ones StepActivity sends: the target format, here MP3, and the list of
        // input paths.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcessActivity.class)
                .putExtra("format", AudioFormat.MP3)
                .putStringArrayListExtra("pathList", new ArrayList<>(Arrays.asList(paths)));
        return Robolectric.buildActivity(ProcessActivity.class, intent).setup().get();
    }

    /** Waits for ProcessActivity's worker: AsyncTask.execute runs its tasks one at a time, in order. */
    private static void awaitWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // This task queues behind the worker, so the latch opens only after the worker has
        // finished. The idle then runs whatever the worker posted.
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test(timeout = 60_000)
    public void stopCancelsTheRunningCommandAndTheRestOfTheBatch() throws Exception {
        // The assertions below look for wait.mp3 and one.wav.mp3, the output names these inputs
        // would get. Any such file left over from an earlier run is deleted first.
        File fifo = new File(picked, "wait%1.mp3");
        fifo.delete();
        // A named pipe: FFmpeg blocks reading it until a writer sends data, so the conversion
        // stays running until it is stopped. The test needs the mkfifo tool on the host.
        new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
        ProcessActivity process = process(fifo.getPath(), new File(picked, "one.wav").getPath());
        // Opening the pipe returns once ffmpeg has opened it, so the command is running.
        try (FileOutputStream input = new FileOutputStream(fifo)) {
            // Stop has to finish the activity at once. The worker is awaited while the pipe is
            // still open, so the worker can end only because stop cancelled it, not because the
            // input ended.
            process.findViewById(R.id.stop).performClick();
            assertTrue(process.isFinishing());
            awaitWorker();
        }
        assertFalse(new File(downloads, "Audio Converter/wait.mp3").exists());
        assertFalse(new File(downloads, "Audio Converter/one.wav.mp3").exists());
        // done stays GONE, so the cancelled batch is never reported as complete.
        assertEquals(View.GONE, process.findViewById(R.id.done).getVisibility());
    }

    @Test
    public void stopBeforeTheWorkerStartsConvertsNothing() throws Exception {
        // A blocking task queued first holds AsyncTask's serial executor, so stop is tapped before
        // the worker can start. Opening the gate then lets the worker run.
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        ProcessActivity process = process(new File(picked, "one.wav").getPath());
        process.findViewById(R.id.stop).performClick();
        gate.countDown();
        awaitWorker();

        assertFalse(new File(downloads, "Audio Converter/one.wav.mp3").exists());
    }

    @Test
    public void aFailedFileIsNotReportedAsSuccess() throws Exception {
        // Text stored under an .mp3 name, which FFmpeg cannot decode, so the batch ends with the
        // failure toast.
        File notes = new File(picked, "notes%1.mp3");
        Files.write(notes.toPath(), "no audio".getBytes());
        ProcessActivity process = process(notes.getPath());
        await(() -> process.findViewById(R.id.done).getVisibility() == View.VISIBLE);

        assertEquals("Some files could not be converted.", ShadowToast.getTextOfLatestToast());
    }
}

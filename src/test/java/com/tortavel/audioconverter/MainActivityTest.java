/*
 * Drives MainActivity under Robolectric. Each test picks files or folders through the activity's
 * picker dialogs, taps a format row so that real FFmpeg converts the selection, and checks the
 * static selection state, the toasts and the theme. MainActivity keeps ready, audioFiles and
 * folderorfile as static fields, so every test resets them before it launches the activity. The
 * helpers act on the latest dialog, so each tap idles the main looper before the next step reads
 * the screen.
 */
package com.tortavel.audioconverter;

import static com.tortavel.audioconverter.TestMedia.await;
import static com.tortavel.audioconverter.TestMedia.tapButton;
import static com.tortavel.audioconverter.TestMedia.tapItem;
import static com.tortavel.audioconverter.TestMedia.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The storage root, where the file picker starts, so test files are created beneath it.
     */
    private final File storage = Environment.getExternalStorageDirectory();
    private MainActivity activity;

    @Before
    public void launch() {
        // These fields are static, so without this reset the values left by an earlier test would
        // still be there.
        MainActivity.ready = false;
        MainActivity.audioFiles.clear();
        MainActivity.folderorfile = "";
        activity = start();
    }

    /**
     * Builds MainActivity with the launcher intent that the package manager returns. Calling it
     * again within a test gives a fresh activity that reads the stored preferences anew, as after
     * a restart.
     */
    private MainActivity start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tortavel.audioconverter");
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Picks through the file picker, from the storage root: each folder, then the file. */
    private void pickFile(String... path) {
        // Each name is matched by prefix through tapItem, so "music" taps the first entry that
        // starts with it.
        activity.findViewById(R.id.file).performClick();
        for (String name : path) {
            tapItem(name);
        }
    }

    /**
     * Opens the folder picker, taps the one entry and confirms with the positive button, which
     * selects that folder's files.
     */
    private void pickFolder(String name) {
        activity.findViewById(R.id.folder).performClick();
        tapItem(name);
        tapButton(DialogInterface.BUTTON_POSITIVE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Drawables are compared by their top-left pixel. This only works for a BitmapDrawable; any
     * other kind throws ClassCastException.
     */
    private int color(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    /**
     * The position counts attached children, so only rows that have been laid out can be tapped.
     */
    private void tapRow(int position) {
        RecyclerView rows = activity.findViewById(R.id.recy);
        rows.getChildAt(position).findViewById(R.id.list1).performClick();
    }

    @Test
    public void startShowsTheSixFormatRows() {
        RecyclerView rows = activity.findViewById(R.id.recy);
        // Six format rows are expected, in the order listed below, and temp2 starts with the
        // solidtwo background.
        assertEquals(6, rows.getChildCount());
        String[] types = {".flac", ".aac", ".mp3", ".m4a", ".wav", ".wma"};
        for (int i = 0; i < 6; i++) {
            assertEquals(types[i], ((TextView) rows.getChildAt(i).findViewById(R.id.type)).getText().toString());
        }
        assertEquals(color(activity.getDrawable(R.drawable.solidtwo)), color(activity.findViewById(R.id.temp2).getBackground()));
    }

    @Test
    public void pickedFileBecomesTheSelection() throws Exception {
        File song = wav(new File(storage, "music/song.wav"));
        pickFile("music", "song.wav");

        assertEquals(song.getPath(), text(R.id.filename));
        assertEquals(color(activity.getDrawable(R.drawable.ic_baseline_done_24)), color(activity.findViewById(R.id.file).getBackground()));
        assertTrue(MainActivity.ready);
        assertEquals("file", MainActivity.folderorfile);
    }

    /**
     * Picking a second folder replaces the first. With b.wav and c.wav in "second", the selection
     * holds 2 paths, not 3.
     */
    @Test
    public void pickedFolderReplacesTheEarlierOne() throws Exception {
        wav(new File(storage, "first/a.wav"));
        wav(new File(storage, "second/b.wav"));
        wav(new File(storage, "second/c.wav"));
        for (String folder : new String[]{"first", "second"}) {
            pickFolder(folder);
        }

        assertEquals(new File(storage, "second").getPath(), text(R.id.foldername));
        assertEquals(2, MainActivity.audioFiles.size());
        assertTrue(MainActivity.audioFiles.contains(new File(storage, "second/b.wav").getPath()));
        assertTrue(MainActivity.ready);
    }

    /**
     * A file is picked first, so the empty folder has to clear that selection too. ready turns
     * false and the folder label keeps its placeholder "folder".
     */
    @Test
    public void emptyFolderSelectsNothing() throws Exception {
        wav(new File(storage, "song.wav"));
        pickFile("song.wav");
        new File(storage, "empty").mkdirs();
        pickFolder("empty");

        assertEquals("Folder is empty.", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.ready);
        assertEquals("folder", text(R.id.foldername));
    }

    /**
     * Row 0 is .flac. The output is written next to the source, and the test waits until ready
     * turns false, which happens once the result is posted back to the main looper.
     */
    @Test
    public void tappingARowConvertsThePickedFile() throws Exception {
        wav(new File(storage, "song.wav"));
        pickFile("song.wav");
        tapRow(0);
        await(() -> !MainActivity.ready);

        File flac = new File(storage, "song.flac");
        assertTrue(flac.length() > 0);
        assertEquals("SUCCESS: " + flac.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals("file", text(R.id.filename));
    }

    /**
     * Row 2 is .mp3. Each file of the folder gets its own output beside it, and the wait covers
     * both files and the reset of ready.
     */
    @Test
    public void tappingARowConvertsEachFileOfTheFolder() throws Exception {
        wav(new File(storage, "album/one.wav"));
        wav(new File(storage, "album/two.wav"));
        pickFolder("album");
        tapRow(2);

        File one = new File(storage, "album/one.mp3"), two = new File(storage, "album/two.mp3");
        await(() -> one.length() > 0 && two.length() > 0 && !MainActivity.ready);
    }

    /**
     * The first case deletes the file after picking it, so the converter's existence check fails
     * with "File not exists:". The second case passes text under a .wav name, so FFmpeg returns a
     * non-zero code.
     */
    @Test
    public void failedConversionSaysWhyAndResetsTheSelection() throws Exception {
        File song = wav(new File(storage, "song.wav"));
        pickFile("song.wav");
        song.delete();
        tapRow(0);
        await(() -> !MainActivity.ready);

        assertEquals("ERROR: File not exists: " + song.getPath(), ShadowToast.getTextOfLatestToast());

        File notes = new File(storage, "notes.wav");
        Files.write(notes.toPath(), "no audio".getBytes());
        pickFile("notes.wav");
        tapRow(0);
        await(() -> !MainActivity.ready);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR: FFmpeg failed"));
    }

    /**
     * With nothing picked, tapping a row shows a toast and opens no dialog.
     */
    @Test
    public void tappingARowWithNothingPickedConvertsNothing() {
        tapRow(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please Choose to Folder or File", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deleteClearsTheSelection() throws Exception {
        wav(new File(storage, "song.wav"));
        pickFile("song.wav");
        activity.findViewById(R.id.delete).performClick();

        assertFalse(MainActivity.ready);
        assertEquals("file", text(R.id.filename));
    }

    /**
     * Opens the options popup, idles so that it shows, and clicks the entry whose text equals
     * title. If no entry matches, it fails with an AssertionError that names the title.
     */
    private void chooseOption(String title) {
        activity.findViewById(R.id.opt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(title);
    }

    /**
     * The theme chosen in the first activity has to show in a fresh one built by start(), so the
     * choice has been stored.
     */
    @Test
    public void chosenThemeIsKeptAfterARestart() {
        chooseOption("Set Theme Blue");
        int blue = color(activity.getDrawable(R.drawable.solidblue));
        assertEquals(blue, color(activity.findViewById(R.id.temp2).getBackground()));

        activity = start();
        assertEquals(blue, color(activity.findViewById(R.id.temp2).getBackground()));
    }

    @Test
    public void rateOptionOpensTheStorePage() {
        chooseOption("Rate this app!");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.tortavel.audioconverter", intent.getDataString());
    }

    /**
     * The star button opens the market URL for this package. The buy button targets the pro
     * package's web page.
     */
    @Test
    public void starAndBuyOpenTheStorePages() {
        activity.findViewById(R.id.star).performClick();
        assertEquals("market://details?id=com.tortavel.audioconverter", shadowOf(activity).getNextStartedActivity().getDataString());

        // With no store app the web page opens, in a browser.
        String web = "http://play.google.com/store/apps/details?id=com.tortavel.audioconverterpro";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The browser is registered only for the web URL. With checkActivities(true), starting an
        // intent that nothing resolves throws, so the market intent fails and the web fallback is
        // what gets started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.buy).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

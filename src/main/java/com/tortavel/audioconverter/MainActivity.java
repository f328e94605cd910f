/*
 * Lets the user pick either one audio file or a folder, then tap a target format in a horizontal
 * list to convert what was picked. The picking state lives in static fields (ready, audiofile,
 * audioFiles, folderorfile) that TypeAdapter reads when a format is tapped, so a selection must
 * set ready to true before any tap converts anything. The adapter's IFeedCallBack, built here,
 * clears that state after each conversion result. The options popup stores the chosen background
 * theme in the "firststart" preference, and onCreate applies it on the next launch.
 */
package com.tortavel.audioconverter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import ir.esfandune.filepickerDialog.ui.PickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private static final int FILE_SELECT_CODE = 0;
    private static final int READ_REQUEST_CODE = 1;
    /**
     * Absolute paths filled by getFiles and cleared when a single file is picked; TypeAdapter
     * converts each entry whenever folderorfile is anything other than "file".
     */
    public static List<String> audioFiles = new ArrayList<>();

    /**
     * Gate read by TypeAdapter: set true after a file pick or a non-empty folder, and set false by
     * the delete button, an empty or unreadable folder, and every conversion result.
     */
    public static boolean ready = false;
    /**
     * Path of the single picked file, used by TypeAdapter only when folderorfile equals "file".
     */
    public static String audiofile;
    /**
     * Holds "file" or "folder". It starts empty, which would send TypeAdapter down the folder
     * branch, but ready is false until a pick sets this field, so no conversion runs first.
     */
    public static String folderorfile = "";
    RecyclerView recyclerView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        StartAppAd.onBackPressed(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StartAppAd.disableSplash();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        // The "firststart" preference also selects the theme: 0 means never launched, 1 is gray, 2
        // blue, 3 red, 4 green and 5 ocean, as written by the options popup below.
        final SharedPreferences sharedPref = getSharedPreferences("firststart", Context.MODE_PRIVATE);
        int firstStartValue = sharedPref.getInt("firststart", 0);
        // A first launch stores 1, so later launches match none of these branches and leave
        // temp2's background as the layout sets it, until another theme is chosen.
        if (firstStartValue == 0) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("firststart", 1);
            editor.apply();
        } else if (firstStartValue == 2) {
            findViewById(R.id.temp2).setBackground(getDrawable(R.drawable.solidblue));

        } else if (firstStartValue == 3) {
            findViewById(R.id.temp2).setBackground(getDrawable(R.drawable.solidred));

        } else if (firstStartValue == 4) {
            findViewById(R.id.temp2).setBackground(getDrawable(R.drawable.solidgreen));

        } else if (firstStartValue == 5) {
            findViewById(R.id.temp2).setBackground(getDrawable(R.drawable.solidocean));

        }





        recyclerView = findViewById(R.id.recy);


        // Each Type string must match a case in TypeAdapter's switch, otherwise the format passed
        // to the converter stays null.
        List<TypeItems> typeList = new ArrayList<>();

        TypeItems items1 = new TypeItems();
        items1.Type = ".flac";
        typeList.add(items1);
        TypeItems items2 = new TypeItems();
        items2.Type = ".aac";
        typeList.add(items2);
        TypeItems items3 = new TypeItems();
        items3.Type = ".mp3";
        typeList.add(items3);
        TypeItems items4 = new TypeItems();
        items4.Type = ".m4a";
        typeList.add(items4);
        TypeItems items5 = new TypeItems();
        items5.Type = ".wav";
        typeList.add(items5);
        TypeItems items6 = new TypeItems();
        items6.Type = ".wma";
        typeList.add(items6);


        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dividerhor));

        // A cache of 50 holds all six bound items. setHasFixedSize fits because typeList is not
        // changed after the adapter is built.
        recyclerView.setItemViewCacheSize(50);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);


        // Both results run the same reset: ready goes false and both icons and labels return to
        // their defaults, so the user must pick again before the next conversion. In folder mode
        // this runs once for each converted file.
        TypeAdapter mAdapter = new TypeAdapter(typeList, new IFeedCallBack() {
            @Override
            public void onSuccess() {

                ready = false;
                findViewById(R.id.file).setBackground(getDrawable(R.drawable.ic_baseline_insert_drive_file_24));
                findViewById(R.id.folder).setBackground(getDrawable(R.drawable.ic_baseline_insert_drive_file_24));

                ((TextView) findViewById(R.id.filename)).setText("file");
                ((TextView) findViewById(R.id.foldername)).setText("folder");

            }

            @Override
            public void onFailure() {

                ready = false;
                findViewById(R.id.file).setBackground(getDrawable(R.drawable.ic_baseline_insert_drive_file_24));
                findViewById(R.id.folder).setBackground(getDrawable(R.drawable.ic_baseline_insert_drive_file_24));


                ((TextView) findViewById(R.id.filename)).setText("file");
                ((TextView) findViewById(R.id.foldername)).setText("folder");
            }
        });
        recyclerView.setAdapter(mAdapter);


        // Each permission is requested only if it has not been granted. Both requests use code 0
        // and no result handler is shown here, so a denial is not reacted to.
        requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        findViewById(R.id.file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrated runs on its own thread, so the picker opens without waiting for the
                // vibration.
                Vibrated(getBaseContext(), 30);
                PickerDialog.FilePicker(MainActivity.this).onFileSelect(new PickerDialog.FileClickListener() {
                    @Override
                    public void onFileClicked(File fileAddress) {
                        // Picking a single file empties the folder list and resets the folder icon
                        // and label, so only one selection mode shows as active.
                        audioFiles.clear();
                        findViewById(R.id.folder).setBackground(getDrawable(R.drawable.ic_baseline_insert_drive_file_24));
                        ((TextView) findViewById(R.id.foldername)).setText("folder");

                        audiofile = fileAddress.getPath();
                        ready = true;
                        ((TextView) findViewById(R.id.filename)).setText(fileAddress.getPath());

                        findViewById(R.id.file).setBackground(getDrawable(R.drawable.ic_baseline_done_24));
                        ((TextView) findViewById(R.id.foldername)).setText("folder");
                        Toast.makeText(MainActivity.this, "Next: Please Select Format Type", Toast.LENGTH_LONG).show();
                        // "file" makes TypeAdapter convert audiofile alone instead of looping over
                        // audioFiles.
                        folderorfile = "file";

                    }
                });


            }
        });

        findViewById(R.id.star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market scheme opens the store app; the catch below falls back to the web
                // store page when no activity handles that scheme.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off this task's back stack, and NEW_DOCUMENT
                // with MULTIPLE_TASK opens it as a separate task each time.
                myAppLinkToMarket .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()))); //if Google Play is not installed and open through web browser
                }
            }
        });

        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target id is this package name with "pro" appended, e.g.
                // "com.tortavel.audioconverterpro".
                Uri uri = Uri.parse("market://details?id=" + getPackageName()+"pro");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()+"pro"))); //if Google Play is not installed and open through web browser
                }
            }
        });
        findViewById(R.id.folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen folder path goes straight to getFiles, which sets or clears the
                // selection depending on what the folder holds.
                PickerDialog.FolderPicker(MainActivity.this).onFolderSelect(new PickerDialog.FolderClickListener() {
                    @Override
                    public void onFolderClicked(String folderAddress) {
                        Toast.makeText(MainActivity.this, "xxdd\n" + folderAddress, Toast.LENGTH_SHORT).show();
                        getFiles(folderAddress);
                    }
                });

            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Vibrated(getBaseContext(), 30);


                // Only ready and the on-screen state are reset; audiofile, audioFiles and
                // folderorfile keep their values, and the false ready flag is what stops
                // TypeAdapter from using them.
                ready = false;
                findViewById(R.id.file).setBackground(getDrawable(R.drawable.ic_baseline_insert_drive_file_24));

                ((TextView) findViewById(R.id.filename)).setText("file");

                findViewById(R.id.folder).setBackground(getDrawable(R.drawable.ic_baseline_insert_drive_file_24));

                ((TextView) findViewById(R.id.foldername)).setText("folder");


            }
        });

        findViewById(R.id.opt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Vibrated(getBaseContext(), 15);

                // Wrapping the base context with AppTheme gives the popup that theme's styling.
                ContextThemeWrapper themePopup = new ContextThemeWrapper(getBaseContext(), R.style.AppTheme);

                PopupMenu optionPopUp = new PopupMenu(themePopup, v);

                optionPopUp.getMenuInflater().inflate(R.menu.popup_option, optionPopUp.getMenu());

                optionPopUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Vibrated(getBaseContext(), 15);
                        // The switch compares menu titles, so each title in popup_option must
                        // match one of these strings exactly. Any other title does nothing but
                        // still counts as handled.
                        String optionName = menuItem.getTitle().toString();
                        Intent myAppLinkToMarket ;
                        switch (optionName) {
                            case "Rate this app!":
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                               myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                myAppLinkToMarket .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    startActivity(myAppLinkToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()))); //if Google Play is not installed and open through web browser
                                }
                                break;
                            case "Set Theme Blue":
                                // commit writes the preference synchronously before the background
                                // changes. Each theme case stores the value that onCreate reads on
                                // the next launch, sets temp2 right away, then shows an ad.
                                SharedPreferences.Editor editor2 = sharedPref.edit();
                                editor2.putInt("firststart", 2);
                                editor2.commit();
                                findViewById(R.id.temp2).setBackground(getDrawable(R.drawable.solidblue));
                                StartAppAd.showAd(getApplicationContext());
                                break;
                            case "Set Theme Green":
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putInt("firststart", 4);
                                editor.commit();
                                findViewById(R.id.temp2).setBackground(getDrawable(R.drawable.solidgreen));

                                StartAppAd.showAd(getApplicationContext());

                                break;
                            case "Set Theme Gray":
                                SharedPreferences.Editor editor3 = sharedPref.edit();
                                // Gray stores 1, the same value as the first-launch marker, so on
                                // the next launch onCreate matches no branch and does not reapply
                                // solidtwo.
                                editor3.putInt("firststart", 1);
                                editor3.commit();
                                findViewById(R.id.temp2).setBackground(getDrawable(R.drawable.solidtwo));

                                StartAppAd.showAd(getApplicationContext());

                                break;
                            case "Set Theme Red":
                                SharedPreferences.Editor editor4 = sharedPref.edit();
                                editor4.putInt("firststart", 3);
                                editor4.commit();
                                findViewById(R.id.temp2).setBackground(getDrawable(R.drawable.solidred));
                                StartAppAd.showAd(getApplicationContext());

                                break;
                            case "Set Theme Ocean":
                                SharedPreferences.Editor editor5 = sharedPref.edit();
                                editor5.putInt("firststart", 5);
                                editor5.commit();
                                findViewById(R.id.temp2).setBackground(getDrawable(R.drawable.solidocean));
                                StartAppAd.showAd(getApplicationContext());

                                break;


                        }

                        // Returning true marks the click as consumed for every item, matched or
                        // not.
                        return true;
                    }
                });

                optionPopUp.show();

            }
        });


    }






    /**
     * Clears the file selection on screen and empties audioFiles, then adds every entry of
     * folderpath, subfolders included, as an absolute path. A non-empty folder becomes the
     * selection.
     */
    public void getFiles(String folderpath) {
        ((TextView) findViewById(R.id.filename)).setText("file");
        // The single-file selection is cleared on screen first, so a folder pick replaces it in
        // both outcomes.
        findViewById(R.id.file).setBackground(getDrawable(R.drawable.ic_baseline_insert_drive_file_24));

        audioFiles.clear();
        // Only direct children are listed; a subfolder is added as its own path, not its contents.
        File[] files = new File(folderpath).listFiles();
        // listFiles() returns null when the folder cannot be read
        if (files != null && files.length > 0) {
            for (File file : files) {
                // Entries are not filtered by extension, so every child, audio or not, is later
                // passed to the converter.
                audioFiles.add(file.getAbsolutePath());

            }
            ((TextView) findViewById(R.id.foldername)).setText(folderpath);
            findViewById(R.id.folder).setBackground(getDrawable(R.drawable.ic_baseline_done_24));

            // Marks folder mode, so TypeAdapter loops over audioFiles rather than reading
            // audiofile.
            folderorfile = "folder";
            ready = true;
            Toast.makeText(MainActivity.this, "Next: Please Select Format Type", Toast.LENGTH_LONG).show();
        } else {
            // The file selection cleared above on screen goes too.
            ready = false;
            Toast.makeText(MainActivity.this, "Folder is empty.", Toast.LENGTH_SHORT).show();
        }



    }

    /**
     * Starts a new thread on each call. On API 26 and later it plays a one-shot effect of mls + 5
     * milliseconds, so 30 gives 35 ms. Older versions call vibrate with exactly mls milliseconds.
     */
    public static void Vibrated(Context context, int mls) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(mls + 5, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(mls);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; results of launched activities are not read here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Queries the content resolver for the "_data" column of the first row of uri. It returns that
     * string, or null when the cursor is null, has no rows or any exception is thrown. The finally
     * block closes the cursor on every path, including the early returns.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no "_data" column; the catch
                // turns that into null.
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }



    /**
     * Requests the single permission only when it is not yet granted. Every call uses request code
     * 0, so the results of separate requests cannot be told apart by code.
     */
    public static void requestPermission(Activity context, String permission) {

        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(context, new String[]{permission}, 0);

        }

    }



}

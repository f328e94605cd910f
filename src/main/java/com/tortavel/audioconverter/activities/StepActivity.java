/*
 * Collects the files to convert, then hands them with the output format to ProcessActivity. Each
 * picked document is copied at once into a temp file whose name keeps the original base name
 * before a '%'. uriList and pathList grow together, so index i in both refers to the same pick and
 * to row i of the list view. FormatDialog and StorageDialog are opened from here. The convert
 * button passes audioFormat and the temp paths as extras and then closes this screen.
 */
package com.tortavel.audioconverter.activities;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tortavel.audioconverter.AudioManager.AudioFormat;
import com.tortavel.audioconverter.R;
import com.tortavel.audioconverter.SharedHelper;
import com.tortavel.audioconverter.dialogs.FormatDialog;
import com.tortavel.audioconverter.dialogs.StorageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StepActivity extends AppCompatActivity {
    ListView listView;
    TextView dest_folder_text;
    TextView selected_Files;
    /**
     * Picked document URIs, shown by their display names and kept index-aligned with pathList.
     */
    List<Uri> uriList = new ArrayList<>();
    /**
     * Absolute paths of the temp copies made by convertToFile. These, not the URIs, are what
     * ProcessActivity converts.
     */
    List<String> pathList = new ArrayList<>();
    public TextView formatTextView;
    /**
     * MP3 until it is changed. It is sent as the "format" extra and used for every file in the
     * batch.
     */
    public AudioFormat audioFormat = AudioFormat.MP3;
    public boolean videoMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step);

        listView = findViewById(R.id.listview);
        dest_folder_text = findViewById(R.id.dest_folder_text);
        selected_Files = findViewById(R.id.selected_files);
        formatTextView = findViewById(R.id.format);

        Intent intent = getIntent();
        // Without the "video" extra, the screen stays in audio mode.
        if (intent != null)
            if (intent.getBooleanExtra("video", false)) {
                TextView title = findViewById(R.id.title);
                title.setText("Video Converter");
                videoMode = true;
            }

        dest_folder_text.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + SharedHelper.getStorageFolder(this));
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        findViewById(R.id.add).setOnClickListener(v -> {
            Intent pickIntent = new Intent();
            pickIntent.setType(videoMode ? "video/*" : "audio/*");
            pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            pickIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            // EXTRA_ALLOW_MULTIPLE lets the picker return several documents in ClipData instead of
            // a single data URI.
            startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 1);

        });

        findViewById(R.id.format).setOnClickListener(v -> {
            FormatDialog dialog = new FormatDialog();
            dialog.show(getSupportFragmentManager(), "format");
        });

        findViewById(R.id.folder).setOnClickListener(v -> {
            new StorageDialog(this).show();
        });

        // Drops the checked indices from both uriList and pathList.
        findViewById(R.id.remove).setOnClickListener(view -> {
            // getCount equals uriList.size because updateListView builds the adapter from uriList.
            int cntChoice = listView.getCount();
            SparseBooleanArray sparseBooleanArray = listView.getCheckedItemPositions();
            // Walk backwards so removals do not shift the indices still to be checked
            for (int i = cntChoice - 1; i >= 0; i--) {
                if (sparseBooleanArray.get(i)) {
                    uriList.remove(i);
                    pathList.remove(i);
                }
            }
            updateListView();
        });


        findViewById(R.id.convert).setOnClickListener(view -> {

            if (pathList.size() == 0) {
                Toast.makeText(this, "Please add file to convert.", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent processIntent = new Intent(this, ProcessActivity.class);
            processIntent.putExtra("format", audioFormat);
            // The cast holds because pathList is created as an ArrayList.
            processIntent.putStringArrayListExtra("pathList", (ArrayList<String>) pathList);
            startActivity(processIntent);
            // finish closes this screen, so the picked list is not kept once the batch starts.
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes after the stored folder may have changed, with the same full Downloads path
        // as onCreate.
        dest_folder_text.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + SharedHelper.getStorageFolder(this));
    }

    /**
     * Copies the stream in 8 KiB chunks. The file is truncated first because append is false. Only
     * the output stream is closed here; the caller owns the input stream.
     */
    private static void copyInputStreamToFile(InputStream inputStream, File file) throws IOException {

        // append = false
        try (FileOutputStream outputStream = new FileOutputStream(file, false)) {
            int read;
            byte[] bytes = new byte[DEFAULT_BUFFER_SIZE];
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
        }
    }

    /**
     * 8 * 1024 = 8192 bytes per read in copyInputStreamToFile.
     */
    public static final int DEFAULT_BUFFER_SIZE = 1024 * 8;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // A single pick arrives through getData. Several picks leave it null and arrive in
            // ClipData instead.
            Uri uri = data.getData();

            if (uri == null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri itemUri = item.getUri();
                    uriList.add(itemUri);
                    convertToFile(itemUri);
                }
            } else {
                uriList.add(uri);
                convertToFile(uri);
            }
            // The list is rebuilt once after all the new files are added, not once per item.
            updateListView();
        }
    }

    /**
     * For example, "song.wav" with an audio MIME type becomes "song%<random>.mp3" in the default
     * temp directory. ConvertTo later cuts the output name at the '%'. Any non-audio type gets
     * ".mp4". A file that cannot be copied is taken off uriList again.
     */
    private void convertToFile(Uri uri) {
        try (InputStream inputStream = this.getContentResolver().openInputStream(uri)) {
            // Splits the display name at every dot and keeps the first part: "my.song.wav" gives
            // "my", so the output file would be named "my".
            String[] names = getRealPathFromURI(uri).split("\\.");
            // '%' marks the end of the original name inside the temp file name; spaces pad a
            // short name to the three characters that createTempFile needs
            File tempFile = File.createTempFile(String.format("%-3s", names[0] + "%"), getMimeType(uri).contains("audio") ? ".mp3" : ".mp4");
            copyInputStreamToFile(inputStream, tempFile);
            pathList.add(tempFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException is caught here. Removing the URI keeps uriList aligned with
            // pathList, which gained no entry.
            uriList.remove(uri);
        }
    }

    private void updateListView() {
        List<String> list = new ArrayList<>();
        for (Uri uri : uriList)
            list.add(getRealPathFromURI(uri));


        selected_Files.setText("Selected (" + uriList.size() + ") Files");
        String[] items = list.toArray(new String[]{});
        // Each rebuild replaces the adapter, so row i always shows the display name of uriList
        // entry i.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Show the item text in white
                View view = super.getView(position, convertView, parent);
                TextView text = view.findViewById(android.R.id.text1);
                text.setTextColor(Color.WHITE);
                return view;
            }
        };
        listView.setAdapter(adapter);
    }


    private void deleteSelectedItems() {
        List<String> list = new ArrayList<>();
        for (Uri uri : uriList)
            list.add(getRealPathFromURI(uri));
    }

    /**
     * Reads the mime_type column of the first row the provider returns. Without a cursor it falls
     * back to the URI's path, which convertToFile then tests for "audio".
     */
    private String getMimeType(Uri uri) {
        String result = null;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            result = uri.getPath();
        } else {
            // The loop only logs each column's value and name; the result comes from the single
            // column lookup after it.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getColumnCount(); ++i) {
                Log.d("TAG", "getRealPathFromURI: " + cursor.getString(i));
                Log.d("TAG", "getRealPathFromURI: " + cursor.getColumnName(i));

            }
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * Despite the name, returns the display name column, such as "song.wav", not a filesystem
     * path. Without a cursor it returns the URI's path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String result = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getColumnCount(); ++i) {
                Log.d("TAG", "getRealPathFromURI: " + cursor.getString(i));
                Log.d("TAG", "getRealPathFromURI: " + cursor.getColumnName(i));

            }
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }
}

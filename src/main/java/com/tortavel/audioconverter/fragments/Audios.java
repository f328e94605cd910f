/*
 * Lists audio files found under the app's storage folder inside the public Downloads directory.
 * onCreateView rebuilds mediaList on each view creation and walks the folder recursively through
 * getFiles. It wraps each match in a MediaItems holding its absolute path and name, and
 * populateRecyclerView then hands the list to a MediaAdapter.
 */
package com.tortavel.audioconverter.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortavel.audioconverter.AudioManager.AudioFormat;
import com.tortavel.audioconverter.MediaAdapter;
import com.tortavel.audioconverter.MediaItems;
import com.tortavel.audioconverter.R;
import com.tortavel.audioconverter.SharedHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Audios extends Fragment {
    /**
     * Lives as long as the fragment, across view recreations, so onCreateView clears it before
     * refilling to avoid duplicate rows.
     */
    private final List<MediaItems> mediaList = new ArrayList<>();
    private RecyclerView recyclerView;
    private MediaAdapter mAdapter;
    View root;





    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Reuses the fragment_video layout, which must contain a RecyclerView with id
        // recycler_view.
        root = inflater.inflate(R.layout.fragment_video, container, false);

        recyclerView = root.findViewById(R.id.recycler_view);



        mediaList.clear();
        // The scanned root is the Downloads directory plus the folder name from SharedHelper; a
        // folder name F gives Downloads/F.
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS)+File.separator+ SharedHelper.getStorageFolder(getContext()));

        List<File> audios = getFiles(dir);
        for (File audio : audios) {
            MediaItems item = new MediaItems();
            item.path = audio.getAbsolutePath();
            item.title = audio.getName();

            mediaList.add(item);
        }

        populateRecyclerView();

        return root;
    }

    /**
     * Recurses into subdirectories and returns a flat list of matching files, or null if any
     * exception is thrown during the walk.
     */
    public List<File> getFiles(File parentDir) {
        try {
            ArrayList<File> inFiles = new ArrayList<>();
            // listFiles returns null when the directory does not exist, is not a directory or
            // cannot be read, and the method then returns an empty list.
            File[] files = parentDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Directories whose names start with "com." are not descended into; they fall
                    // through to the else branch, where the isDirectory check keeps them out of
                    // the result.
                    if (file.isDirectory() && !file.getName().startsWith("com.")) {
                        List<File> dirFiles = getFiles(file);
                        if (dirFiles != null) {
                            inFiles.addAll(dirFiles);
                        }
                    } else {
                        if(!file.isDirectory()){
                            // A file is kept by suffix match against each AudioFormat's getFormat
                            // value.
                            for(AudioFormat format : AudioFormat.values()){
                                if(file.getName().endsWith(format.getFormat())){
                                    inFiles.add(file);
                                }
                            }


                        }
                    }
                }
            }
            return inFiles;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private void populateRecyclerView() {
        mAdapter = new MediaAdapter(mediaList, getContext());

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // A zero change duration makes item updates redraw without the default cross-fade;
        // requireNonNull throws if the item animator has been removed.
        Objects.requireNonNull(recyclerView.getItemAnimator()).setChangeDuration(0);
        // A very large cache keeps off-screen rows built instead of rebinding them as the list
        // scrolls.
        recyclerView.setItemViewCacheSize(999999);

        recyclerView.setAdapter(mAdapter);
    }


}

package com.tortavel.audioconverter.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tortavel.audioconverter.fragments.Audios;

/**
 * My files: shows the Audios fragment, which lists the converted files.
 */
public class FolderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Audios()).commit();
        }
    }
}

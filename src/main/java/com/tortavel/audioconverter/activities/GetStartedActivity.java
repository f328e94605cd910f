/*
 * Shows the activity_get_started layout and nothing more; it keeps no state and sets no listeners
 * on its views.
 */
package com.tortavel.audioconverter.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tortavel.audioconverter.R;

public class GetStartedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);
    }
}

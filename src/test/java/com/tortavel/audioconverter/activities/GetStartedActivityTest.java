/*
 * Starts GetStartedActivity and checks that the first child of its content view is a TextView
 * reading "Get started". A different kind of first view would end in a ClassCastException, not in
 * a failed assertion.
 */
package com.tortavel.audioconverter.activities;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetStartedActivityTest {

    @Test
    public void showsItsLayout() {
        GetStartedActivity activity = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("Get started", ((TextView) content.getChildAt(0)).getText().toString());
    }
}

package com.tortavel.audioconverter.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tortavel.audioconverter.SharedHelper;

/**
 * Asks the user to rate the app. Rating stores the "rate" flag, so that ProcessActivity shows
 * this dialog no more, and opens the store page; "Later" only closes it.
 */
public class RateDialog extends AlertDialog {

    public RateDialog(Activity activity) {
        super(activity);
        setTitle("Rate this app!");
        setMessage("Do you like the converter? Please rate it in the store.");
        setButton(BUTTON_NEGATIVE, "Later", (dialog, which) -> {
        });
        setButton(BUTTON_POSITIVE, "Rate", (dialog, which) -> {
            SharedHelper.putRate(activity, true);
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                activity.startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        });
    }
}

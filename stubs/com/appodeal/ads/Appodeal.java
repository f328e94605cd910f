/*
 * Stand-in for the Appodeal ad SDK, which no registry serves: it shows no ad.
 */
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER_VIEW = 2;
    public static final int REWARDED_VIDEO = 4;

    public static void setBannerViewId(int bannerViewId) {
    }

    /** Returns whether an ad was shown: never. */
    public static boolean show(Activity activity, int adTypes) {
        return false;
    }
}

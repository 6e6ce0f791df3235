package com.rendaro.banglavideo.util;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad service's manager, which can't be had here: it shows no ads, so that the
 * screens that call it run.
 */
public class ApplovinManager {

    private static final ApplovinManager instance = new ApplovinManager();

    public static ApplovinManager getInstance() {
        return instance;
    }

    /**
     * The real service puts a banner into the fragment's view; the stand-in leaves it as it is.
     */
    public void showBannerMaxFragment(Activity activity, View view) {
    }
}

package com.rendaro.banglavideo.adapter;

import android.app.Activity;

import com.rendaro.banglavideo.model.Video;

import java.util.ArrayList;

/**
 * Videos that an activity lists, in the same rows as HomeAdapter.
 */
public class HistoryAdapter extends HomeAdapter {

    public HistoryAdapter(Activity activity, ArrayList<Video> videos) {
        super(activity, videos);
    }
}

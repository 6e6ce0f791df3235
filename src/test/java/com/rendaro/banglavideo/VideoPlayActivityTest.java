/*
 * Follows a tapped trending row to the player. The click's intent is captured from the main
 * activity and used to start VideoPlayActivity, whose WebView address and title are then checked.
 */
package com.rendaro.banglavideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoPlayActivityTest extends BackendTest {

    @Test
    public void aTappedRowPlaysItsVideo() throws Exception {
        reply("/getTrendingVideos.php", videos(0, 20));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SuperRecyclerView list = main.findViewById(R.id.recyclerView);
        // Row 1, with code c1 and title Video 1, exists only once the first page has been bound.
        idleUntil(() -> list.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        list.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent play = shadowOf(main).getNextStartedActivity();
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // The WebView is the single child of the content frame, because the activity sets it as
        // its content view.
        WebView player = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/c1?autoplay=1", shadowOf(player).getLastLoadedUrl());
        assertEquals("Video 1", activity.getTitle());
    }
}

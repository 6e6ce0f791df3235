package com.rendaro.banglavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.rendaro.banglavideo.adapter.HistoryAdapter;
import com.rendaro.banglavideo.fragment.TrendingFragment;
import com.rendaro.banglavideo.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class MainActivityTest extends BackendTest {

    private static String trending(int offset) {
        return "/getTrendingVideos.php?dbname=songs_bengali&offset=" + offset + "&filter=";
    }

    private MainActivity activity;

    private SuperRecyclerView startWithTrending() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SuperRecyclerView list = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String titleAt(SuperRecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getRecyclerView().findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void listsTheFirstTrendingPageInOneColumn() throws Exception {
        reply("/getTrendingVideos.php", videos(0, 20));
        SuperRecyclerView list = startWithTrending();
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Video 0", titleAt(list, 0));
        assertFalse(list.getRecyclerView().getLayoutManager() instanceof GridLayoutManager);
        assertEquals(List.of(trending(0)), requestsOf("getTrendingVideos"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeListsInTwoColumns() throws Exception {
        reply("/getTrendingVideos.php", videos(0, 20));
        SuperRecyclerView list = startWithTrending();
        assertEquals(2, ((GridLayoutManager) list.getRecyclerView().getLayoutManager()).getSpanCount());
    }

    @Test
    public void anEmptyReplyShowsAnEmptyListAndStopsTheIndicators() throws Exception {
        reply("/getTrendingVideos.php", body("[]"));
        SuperRecyclerView list = startWithTrending();
        assertTrue(list.getAdapter() instanceof HistoryAdapter);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getProgressView().getVisibility());
        assertFalse(list.getSwipeToRefresh().isRefreshing());
    }

    @Test
    public void refreshReloadsFromOffsetZeroAndReplacesTheList() throws Exception {
        reply("/getTrendingVideos.php", videos(0, 20), videos(100, 20));
        SuperRecyclerView list = startWithTrending();
        ((TrendingFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        idleUntil(() -> requestsOf("getTrendingVideos").size() == 2);
        idleUntil(() -> list.getAdapter().getItemCount() == 20 && "Video 100".equals(titleAt(list, 0)));
        assertEquals(List.of(trending(0), trending(0)), requestsOf("getTrendingVideos"));
    }

    @Test
    public void scrollingToTheEndAsksTheNextPageAndAnEmptyPageEndsPaging() throws Exception {
        reply("/getTrendingVideos.php", videos(0, 20), videos(20, 20), body("[]"));
        SuperRecyclerView list = startWithTrending();
        list.getRecyclerView().scrollToPosition(19);
        idleUntil(() -> list.getAdapter().getItemCount() == 40);
        list.getRecyclerView().scrollToPosition(39);
        idleUntil(() -> requestsOf("getTrendingVideos").size() == 3);
        idleUntil(() -> ReflectionHelpers.getField(list, "mOnMoreListener") == null);
        assertEquals(List.of(trending(0), trending(20), trending(40)), requestsOf("getTrendingVideos"));
        assertEquals(40, list.getAdapter().getItemCount());
    }

    @Test
    public void theFirstStartKeepsTheUserIdAndALaterStartAsksNothing() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        reply("/getUserId.php", body("u42"));
        startWithTrending();
        idleUntil(() -> Util.getUserId(RuntimeEnvironment.getApplication()).equals("u42"));
        startWithTrending();
        idleUntil(() -> requestsOf("getTrendingVideos").size() == 2);
        assertEquals(List.of("/getUserId.php?dbname=songs_bengali&deviceid=device-1"), requestsOf("getUserId"));
    }
}

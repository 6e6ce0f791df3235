/*
 * Drives MainActivity's trending list against the mock backend. Each test queues replies for
 * getTrendingVideos.php, launches the activity and pumps the looper until the SuperRecyclerView
 * reaches the expected state, then compares the exact request paths sent. Those paths show the
 * paging rule: offset 0 for the first page and for a refresh, and 20 more for each further page.
 */
package com.rendaro.banglavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.rendaro.banglavideo.adapter.HistoryAdapter;
import com.rendaro.banglavideo.fragment.TrendingFragment;
import com.rendaro.banglavideo.services.ApiClient;
import com.rendaro.banglavideo.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;

public class MainActivityTest extends BackendTest {

    /**
     * Builds the exact path and query the fragment sends; for example, trending(20) gives
     * /getTrendingVideos.php?dbname=songs_bengali&offset=20&filter=.
     */
    private static String trending(int offset) {
        return "/getTrendingVideos.php?dbname=songs_bengali&offset=" + offset + "&filter=";
    }

    private MainActivity activity;

    private SuperRecyclerView startWithTrending() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SuperRecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter appears only after a page has arrived, so this waits for the first reply.
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String titleAt(SuperRecyclerView list, int position) {
        // Returns null when the row is not laid out, so callers can wait on it with idleUntil
        // instead of failing at once.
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
        // Even an empty page installs the adapter, a HistoryAdapter, so the list shows as empty
        // instead of staying unset.
        assertTrue(list.getAdapter() instanceof HistoryAdapter);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getProgressView().getVisibility());
        assertFalse(list.getSwipeToRefresh().isRefreshing());
    }

    @Test
    public void refreshReloadsFromOffsetZeroAndReplacesTheList() throws Exception {
        // The second reply answers the refresh. It is numbered from 100 so that its rows can be
        // told apart from the first page.
        reply("/getTrendingVideos.php", videos(0, 20), videos(100, 20));
        SuperRecyclerView list = startWithTrending();
        ((TrendingFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        idleUntil(() -> requestsOf("getTrendingVideos").size() == 2);
        // A count of 20 with Video 100 first proves the list was replaced; appending would have
        // given 40 rows.
        idleUntil(() -> list.getAdapter().getItemCount() == 20 && "Video 100".equals(titleAt(list, 0)));
        assertEquals(List.of(trending(0), trending(0)), requestsOf("getTrendingVideos"));
    }

    @Test
    public void scrollingToTheEndAsksTheNextPageAndAnEmptyPageEndsPaging() throws Exception {
        // Two full pages follow each other, then an empty page that must end paging.
        reply("/getTrendingVideos.php", videos(0, 20), videos(20, 20), body("[]"));
        SuperRecyclerView list = startWithTrending();
        // Showing the last row fires the load-more listener, which asks for offset 20.
        list.getRecyclerView().scrollToPosition(19);
        idleUntil(() -> list.getAdapter().getItemCount() == 40);
        list.getRecyclerView().scrollToPosition(39);
        idleUntil(() -> requestsOf("getTrendingVideos").size() == 3);
        // SuperRecyclerView keeps its load-more listener in this private field, and the empty page
        // ending paging shows as that field turning null.
        idleUntil(() -> ReflectionHelpers.getField(list, "mOnMoreListener") == null);
        assertEquals(List.of(trending(0), trending(20), trending(40)), requestsOf("getTrendingVideos"));
        assertEquals(40, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedRequestStopsTheIndicatorsAndALaterScrollAsksAgain() throws Exception {
        // Replies in order: two unparsable bodies fail the first load and the first refresh, and
        // the second refresh gets page one. A bad body and a 500 then fail two load-more attempts
        // before page two arrives.
        reply("/getTrendingVideos.php", body("<html>"), body("<html>"), videos(0, 20),
                body("<html>"), new MockResponse().setResponseCode(500), videos(20, 20));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SuperRecyclerView list = activity.findViewById(R.id.recyclerView);
        // A failed first load must still hide the progress view.
        idleUntil(() -> list.getProgressView().getVisibility() == View.GONE);
        TrendingFragment fragment = (TrendingFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The swipe indicator is turned on by hand so that the wait below can see the failure turn
        // it off.
        list.setRefreshing(true);
        fragment.onRefresh();
        idleUntil(() -> requestsOf("getTrendingVideos").size() == 2 && !list.getSwipeToRefresh().isRefreshing());
        fragment.onRefresh();
        idleUntil(() -> list.getAdapter() != null);
        list.getRecyclerView().scrollToPosition(19);
        // After a failed load-more the next offset is still 20 and isLoadingMore clears, so a
        // later scroll asks for the same page again.
        idleUntil(() -> requestsOf("getTrendingVideos").size() == 4 && !list.isLoadingMore());
        list.getRecyclerView().scrollBy(0, -1);
        idleUntil(() -> requestsOf("getTrendingVideos").size() == 5 && !list.isLoadingMore());
        list.getRecyclerView().scrollBy(0, -1);
        idleUntil(() -> list.getAdapter().getItemCount() == 40);
        assertEquals(List.of(trending(0), trending(0), trending(0), trending(20), trending(20), trending(20)),
                requestsOf("getTrendingVideos"));
    }

    @Test
    public void leavingBeforeTheFirstPageArrivesCrashesNothing() throws Exception {
        // The 300 ms header delay keeps the call in flight while the activity is paused, stopped
        // and destroyed.
        reply("/getTrendingVideos.php", body("[]").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        // The wait lasts until OkHttp has finished the call; the looper then runs the late
        // callback against the destroyed activity, and the test passes if nothing throws.
        idleUntil(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFirstStartKeepsTheUserIdAndALaterStartAsksNothing() throws Exception {
        // Robolectric's ANDROID_ID is set so that the deviceid in the query is known.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        reply("/getUserId.php", body("u42"));
        startWithTrending();
        idleUntil(() -> Util.getUserId(RuntimeEnvironment.getApplication()).equals("u42"));
        // A second launch finds the stored id, so only its trending request is added and getUserId
        // stays at one request.
        startWithTrending();
        idleUntil(() -> requestsOf("getTrendingVideos").size() == 2);
        assertEquals(List.of("/getUserId.php?dbname=songs_bengali&deviceid=device-1"), requestsOf("getUserId"));
    }
}

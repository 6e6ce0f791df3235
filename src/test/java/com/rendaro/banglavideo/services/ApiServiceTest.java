/*
 * Calls four ApiService methods synchronously against queued replies. It checks that each reaches
 * its page with the shared dbname parameter and that its reply is parsed as JSON or read as plain
 * text.
 */
package com.rendaro.banglavideo.services;

import static org.junit.Assert.assertEquals;

import com.rendaro.banglavideo.BackendTest;
import com.rendaro.banglavideo.model.Ad;
import com.rendaro.banglavideo.model.Stats;

import org.junit.Test;

import java.util.List;

public class ApiServiceTest extends BackendTest {

    @Test
    public void callsReachTheirPagesAndTheirRepliesAreParsed() throws Exception {
        reply("/getAdsForVideoApp2.php", body("{\"youtubekey\":\"k1\",\"video\":{\"videoCode\":\"c1\"}}"));
        reply("/getStats.php", body("{\"videoCount\":7,\"categoryCount\":3}"));
        // This body is not JSON; aboutUs returns it as a plain string.
        reply("/aboutus.php", body("About us"));
        reply("/getHomeFragment.php", body("{\"newVideos\":[{\"title\":\"New\"}]}"));
        ApiService api = ApiClient.getClient().create(ApiService.class);

        Ad ad = api.getAds("u1", "pkg").execute().body();
        assertEquals("k1", ad.getYoutubeKey());
        assertEquals("c1", ad.getVideo().getVideoCode());
        Stats stats = api.getStats().execute().body();
        assertEquals(7, stats.getVideoCount());
        // userCount is absent from the JSON, so the value stays at Java's default of 0.
        assertEquals(0, stats.getUserCount());
        assertEquals("About us", api.aboutUs().execute().body());
        assertEquals("New", api.getHomeFragment("u1", 20).execute().body().getNewVideos().get(0).getTitle());
        // requests holds every path in arrival order, so this shows these four calls were the only
        // ones sent.
        assertEquals(List.of("/getAdsForVideoApp2.php?dbname=songs_bengali&uid=u1&package=pkg",
                "/getStats.php?dbname=songs_bengali",
                "/aboutus.php?dbname=songs_bengali",
                "/getHomeFragment.php?dbname=songs_bengali&userid=u1&offset=20"), requests);
    }
}

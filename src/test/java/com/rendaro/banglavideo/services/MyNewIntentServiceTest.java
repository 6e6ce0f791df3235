/*
 * Creates MyNewIntentService under Robolectric and checks what it does with the
 * getNotificationVideo1.php reply. The service runs in the foreground and posts notification id 2,
 * built from the returned Video, whose tap intent opens VideoPlayActivity with that Video
 * attached. A failed call stops the service without posting anything.
 */
package com.rendaro.banglavideo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.rendaro.banglavideo.BackendTest;
import com.rendaro.banglavideo.R;
import com.rendaro.banglavideo.VideoPlayActivity;
import com.rendaro.banglavideo.model.Video;
import com.rendaro.banglavideo.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

public class MyNewIntentServiceTest extends BackendTest {

    /**
     * As a field initializer, this gives each test instance the shadow of that test's own
     * application.
     */
    private final ShadowNotificationManager notifications =
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));

    @Test
    public void postsTheNewVideoWhoseTapPlaysIt() throws Exception {
        // The stored id appears as userid in the query checked at the end.
        Util.setUserId(RuntimeEnvironment.getApplication(), "u7");
        reply("/getNotificationVideo1.php", body("{\"videoCode\":\"abc\",\"title\":\"New song\",\"description\":\"Just added\"}"));
        MyNewIntentService service = Robolectric.buildService(MyNewIntentService.class).create().get();
        // The call and the notification happen asynchronously after create, so the test waits for
        // id 2.
        idleUntil(() -> notifications.getNotification(2) != null);

        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
        Notification notification = notifications.getNotification(2);
        assertEquals("New song", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Just added", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VideoPlayActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("abc", ((Video) tap.getSerializableExtra(service.getString(R.string.video))).getVideoCode());
        // The second request is the thumbnail for code abc, which reached the mock server through
        // the proxy settings; with no reply queued, it was answered with 404.
        assertEquals(List.of("/getNotificationVideo1.php?dbname=songs_bengali&userid=u7&package=com.rendaro.banglavideo",
                "http://img.youtube.com/vi/abc/0.jpg"), requests);
    }

    @Test
    public void aSecondNotificationOpensTheSecondVideo() throws Exception {
        // The two queued replies go to the two service creations in turn.
        reply("/getNotificationVideo1.php", body("{\"videoCode\":\"one\"}"), body("{\"videoCode\":\"two\"}"));
        MyNewIntentService service = Robolectric.buildService(MyNewIntentService.class).create().get();
        idleUntil(() -> notifications.getNotification(2) != null);
        Notification first = notifications.getNotification(2);
        Robolectric.buildService(MyNewIntentService.class).create();
        // Posting again under id 2 replaces the first notification, so the wait compares the
        // notifications by identity.
        idleUntil(() -> notifications.getNotification(2) != first);
        Intent tap = shadowOf(notifications.getNotification(2).contentIntent).getSavedIntent();
        assertEquals("two", ((Video) tap.getSerializableExtra(service.getString(R.string.video))).getVideoCode());
    }

    @Test
    public void aFailedCallStopsTheServiceAndPostsNothing() throws Exception {
        // The server drops the connection after reading the request, so the call fails with an I/O
        // error.
        reply("/getNotificationVideo1.php", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        MyNewIntentService service = Robolectric.buildService(MyNewIntentService.class).create().get();
        idleUntil(() -> shadowOf(service).isStoppedBySelf());
        assertNull(notifications.getNotification(2));
    }
}

/*
 * Fetches the video returned by getNotificationVideo for this user and package, downloads an image
 * for it off the main thread, and posts a big-picture notification that opens VideoPlayActivity
 * with that video. All the work starts in onCreate: the Retrofit callback stores the reply in the
 * video field and starts the image task, and the task's onPostExecute builds and posts the
 * notification. Each outcome of the request ends in stopSelf: directly when the body is null or
 * the call fails, otherwise at the end of onPostExecute.
 */
package com.rendaro.banglavideo.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.rendaro.banglavideo.R;
import com.rendaro.banglavideo.VideoPlayActivity;
import com.rendaro.banglavideo.model.Video;
import com.rendaro.banglavideo.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyNewIntentService extends JobIntentService {

    /**
     * Written in onResponse before the image task is created, and read in onPostExecute for the
     * intent extra.
     */
    Video video;

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O on, a minimal-importance channel is created and the service is moved to
        // the foreground with notification id 1 before the request starts; older versions skip
        // both steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel mChannel = new NotificationChannel("my_channel_01", "Fetching new video", importance);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);

            Notification notification = new NotificationCompat.Builder(this, "my_channel_01")
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
            startForeground(1, notification);
        }
        ApiService service = ApiClient.getClient().create(ApiService.class);
        // The server receives the user id and this app's package name and answers with one Video,
        // not a list.
        Call<Video> call = service.getNotificationVideo(Util.getUserId(getApplicationContext()), getPackageName());
        call.enqueue(new Callback<Video>() {
            @Override
            public void onResponse(@NonNull Call<Video> call, @NonNull Response<Video> response) {
                // A null body posts nothing and stops the service.
                if (response.body() != null) {
                    video = response.body();
                    // The image URL is derived from the video's code; the title and description go
                    // to the task unchanged.
                    String bitmapUrl = "http://img.youtube.com/vi/" + video.getVideoCode() + "/0.jpg";
                    new generatePictureStyleNotification(getApplicationContext(),
                            video.getTitle(), video.getDescription(), bitmapUrl).execute();
                } else {
                    stopSelf();
                }

            }

            @Override
            public void onFailure(@NonNull Call<Video> call, @NonNull Throwable t) {
                stopSelf();
            }
        });
    }

    /**
     * Work enqueued to this service does nothing here; everything runs from onCreate and its
     * callbacks.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {}

    /**
     * This is an inner class, not a static one, so it can call the service's stopSelf and
     * getString and read its video field.
     */
    class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private String imageUrl, message, title;
        private Context mContext;

        public generatePictureStyleNotification(Context context, String title, String message, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
        }

        /**
         * The params array is unused; the URL comes from the constructor. On a malformed URL or an
         * I/O error the service is stopped and null is returned, yet onPostExecute still runs and
         * posts the notification without a picture. decodeStream also returns null when the bytes
         * are not a decodable image.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                return BitmapFactory.decodeStream(connection.getInputStream());
            } catch (MalformedURLException e) {
                stopSelf();
            } catch (IOException e) {
                stopSelf();
            } finally {
                // Closes the stream and releases the connection, whether or not the download worked.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread once the download ends, receiving the bitmap or null.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            Intent intent = new Intent(mContext, VideoPlayActivity.class);
            // The key is the text of R.string.video, so the activity must read the extra with that
            // same string.
            intent.putExtra(getString(R.string.video), video);

            // PendingIntents match on request code and intent, not extras. A live match with code
            // 100 takes this video's extras, and FLAG_ONE_SHOT lets it fire once.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 100, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification;


            // The channel is created only when it does not yet exist, and once created its
            // importance and vibration stay as the user has them, so changing these values here
            // does not alter an existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = getString(R.string.default_notification_channel_id);
                String channelTitle = getString(R.string.default_notification_channel_title);
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                if (notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    notificationChannel = new NotificationChannel(channelId, channelTitle, importance);
                    notificationChannel.enableVibration(true);
                    // The vibration array alternates wait and vibrate durations in milliseconds,
                    // beginning with a wait.
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                // The same bitmap serves as both the large icon and the big picture, and
                // setAutoCancel removes the notification when it is tapped.
                notification = new Notification.Builder(mContext, channelId)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(result)
                        .setAutoCancel(true)
                        .setStyle(new Notification.BigPictureStyle()
                                .bigPicture(result))
                        .build();

            } else {
                notification = new Notification.Builder(mContext)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(result)
                        .setAutoCancel(true)
                        .setStyle(new Notification.BigPictureStyle()
                                .bigPicture(result))
                        .build();
            }

            try {
                // Id 2 keeps this notification apart from the foreground one with id 1, and a
                // later run that posts id 2 replaces the previous video notification.
                notificationManager.notify(2, notification);
            } catch (Exception e) {
                stopSelf();
            }

            // Reached after both the success path and the catch path, so a failed notify calls
            // stopSelf twice.
            stopSelf();
        }
    }
}

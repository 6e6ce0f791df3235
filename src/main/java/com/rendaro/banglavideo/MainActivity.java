/*
 * Shows the trending list by adding TrendingFragment as the activity's whole content. When no user
 * id is stored yet, it also sends the device's Android id to the backend and keeps the reply
 * through Util. The request runs in the background, and ApiClient's callback executor delivers the
 * reply on the main thread.
 */
package com.rendaro.banglavideo;

import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.rendaro.banglavideo.fragment.TrendingFragment;
import com.rendaro.banglavideo.services.ApiClient;
import com.rendaro.banglavideo.services.ApiService;
import com.rendaro.banglavideo.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: shows the trending videos, and on the first start trades the device id for the
 * user id that the other backend calls send.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state already holds the fragment, so adding it again would stack a second
        // copy on top of the first.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new TrendingFragment())
                    .commit();
        }
        // Util returns an empty string until an id has been stored, so only the starts before a
        // successful reply ask the backend.
        if (Util.getUserId(this).isEmpty()) {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            Call<String> call = ApiClient.getClient().create(ApiService.class).getUserId(deviceId);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    // A null body, as from a non-2xx reply, stores nothing. Like the empty
                    // onFailure, this leaves the id empty, so the next start asks again.
                    if (response.body() != null) {
                        Util.setUserId(getApplicationContext(), response.body());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {}
            });
        }
    }
}

package com.rendaro.banglavideo.services;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    /**
     * The backend's address, a setting: the system property api.base.url, else the backend
     * replacement in stubs/ on this machine.
     */
    private static String getBaseUrl() {
        return System.getProperty("api.base.url", "http://localhost:8080/");
    }

    private static Retrofit retrofit = null;

    /**
     * One Retrofit for the backend, made again when the base URL setting changes. Plain-text
     * String replies are read as scalars, the rest by Gson; callbacks come on the main thread.
     */
    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(getBaseUrl())) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}

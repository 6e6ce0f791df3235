package com.rendaro.banglavideo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {

    private static final String USER_ID = "userid";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The user id that the backend gave for this device, kept by MainActivity; empty until then.
     */
    public static String getUserId(Context context) {
        return getPreferences(context).getString(USER_ID, "");
    }

    public static void setUserId(Context context, String userId) {
        getPreferences(context).edit().putString(USER_ID, userId).apply();
    }
}

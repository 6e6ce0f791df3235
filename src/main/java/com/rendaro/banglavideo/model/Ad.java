/*
 * Holds an ad reply from getAds: Gson fills youtubeKey from the JSON field named youtubekey, and
 * fills video from a nested object of the same name.
 */
package com.rendaro.banglavideo.model;

import com.google.gson.annotations.SerializedName;

public class Ad {

    @SerializedName("youtubekey")
    private String youtubeKey;

    private Video video;

    public String getYoutubeKey() {
        return youtubeKey;
    }

    public void setYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}

package com.rendaro.banglavideo.model;

import java.io.Serializable;

/**
 * A video of the backend's lists. Gson fills it, and it travels in an Intent extra.
 */
public class Video implements Serializable {

    private String videoCode;

    private String title;

    private String description;

    public String getVideoCode() {
        return videoCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

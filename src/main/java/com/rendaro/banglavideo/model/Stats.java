/*
 * Holds read-only counts from the getStats reply; with no setters, only Gson deserialization fills
 * them, and absent fields stay zero.
 */
package com.rendaro.banglavideo.model;

public class Stats {

    private int videoCount;

    private int categoryCount;

    private int userCount;

    public int getVideoCount() {
        return videoCount;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public int getUserCount() {
        return userCount;
    }
}

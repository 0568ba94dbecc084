/*
 * Serializable album record whose private fields are named like their JSON keys. There are no
 * setters here, so values arrive through deserialization, and only count, id and title have
 * getters.
 */
package com.mad.videovk.api.albums;

import java.io.Serializable;

public class VKAlbum implements Serializable {

    private int count;
    private long id;
    private long owner_id;
    private String title;
    private String photo_160;
    private String photo_320;

    public int getCount() {
        return count;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Serializable holder with an id, text and image strings, and a list of VKVideo; date is a String
 * here, unlike the numeric dates in the Gson models.
 */
package com.mad.videovk.api.wall;

import com.mad.videovk.api.video.VKVideo;

import java.io.Serializable;
import java.util.ArrayList;

public class WallObject implements Serializable {
    public int id;
    public String date;
    public String name;
    public String description;
    public String photo;
    public String image;
    public ArrayList<VKVideo> videos = new ArrayList<>();
}

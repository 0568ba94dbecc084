/*
 * Gson model that holds only the photo_604 string of a photo.
 */
package com.mad.videovk.api.wall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Photo {
    @Expose
    @SerializedName("photo_604")
    public String photo_604;
}

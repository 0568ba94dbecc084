/*
 * Detail page read by Gson: a next string and the videos under "items", which default to an empty
 * list when that key is absent.
 */
package com.mad.videovk.api.catalog.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mad.videovk.api.video.VKVideo;

import java.util.ArrayList;
import java.util.List;

public class Response {
    @SerializedName("next")
    @Expose
    public String next;
    @SerializedName("items")
    @Expose
    public List<VKVideo> items = new ArrayList<>();
}

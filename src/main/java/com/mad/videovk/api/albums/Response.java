/*
 * Album page read by Gson: a count plus the albums, which stay an empty list when the JSON omits
 * "items".
 */
package com.mad.videovk.api.albums;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Response {

    @SerializedName("count")
    @Expose
    public int count;
    @SerializedName("items")
    @Expose
    public List<VKAlbum> items = new ArrayList<>();

}

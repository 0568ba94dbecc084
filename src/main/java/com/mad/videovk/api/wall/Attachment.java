/*
 * Gson model for one wall attachment: a type string plus a photo and a video object, each read
 * from the JSON key of that name.
 */
package com.mad.videovk.api.wall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mad.videovk.api.video.VKVideo;

public class Attachment {
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("photo")
    public Photo photo;
    @Expose
    @SerializedName("video")
    public VKVideo video;
}

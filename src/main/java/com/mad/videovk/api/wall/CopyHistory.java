/*
 * Gson model for one entry of a post's copy_history array, with the same post fields as Item;
 * Item's accessors read only the entry at index 0.
 */
package com.mad.videovk.api.wall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CopyHistory {
    @Expose
    @SerializedName("id")
    public int id;

    /**
     * Gson accepts either from_id or source_id here, and writes from_id when serializing.
     */
    @Expose
    @SerializedName(value = "from_id", alternate = "source_id")
    public int fromId;

    @Expose
    @SerializedName("owner_id")
    public int ownerId;
    @Expose
    @SerializedName("date")
    public int date;
    @Expose
    @SerializedName("post_type")
    public String postType;
    @Expose
    @SerializedName("text")
    public String text;
    /**
     * Starts empty, so a missing key leaves an empty list rather than null.
     */
    @Expose
    @SerializedName("attachments")
    public List<Attachment> attachments = new ArrayList<>();
}

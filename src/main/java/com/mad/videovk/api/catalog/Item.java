/*
 * Catalog section read by Gson, where each field takes the JSON key in its @SerializedName, so
 * Java names can differ from the keys. For example, icon2x reads "icon_2x" and images reads the
 * singular "image". Both lists start out empty, so an absent key leaves them empty rather than
 * null.
 */
package com.mad.videovk.api.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mad.videovk.api.video.Image;
import com.mad.videovk.api.video.VKVideo;

import java.util.ArrayList;
import java.util.List;

public class Item {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("can_hide")
    @Expose
    public int canHide;
    @SerializedName("owner_id")
    @Expose
    public long ownerId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("view")
    @Expose
    public String view;
    @SerializedName("icon")
    @Expose
    public String icon;

    @SerializedName("icon_2x")
    @Expose
    public String icon2x;
    @SerializedName("next")
    @Expose
    public String next;
    @SerializedName("image")
    @Expose
    public List<Image> images = new ArrayList<>();
    @SerializedName("items")
    @Expose
    public ArrayList<VKVideo> items = new ArrayList<>();

    /**
     * Returns the last image, or null when the list is empty; with three images it returns the one
     * at index 2.
     */
    public Image getLastImage() {
        if (images.size() > 0)
            return images.get(images.size() - 1);
        else return null;
    }
}

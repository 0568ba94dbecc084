/*
 * Catalog page read by Gson, holding a next string, sections, profiles and groups. Unlike profiles
 * and groups, items gets no initial list, so it is null whenever the JSON lacks "items".
 */
package com.mad.videovk.api.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mad.videovk.api.wall.Group;
import com.mad.videovk.api.wall.Profile;

import java.util.ArrayList;
import java.util.List;

public class Response {
    @SerializedName("next")
    @Expose
    public String next;
    @SerializedName("items")
    @Expose
    public List<Item> items = null;

    @SerializedName("profiles")
    @Expose
    public List<Profile> profiles = new ArrayList<>();

    @SerializedName("groups")
    @Expose
    public List<Group> groups = new ArrayList<>();


}

/*
 * Gson model for the body under the response key: a page of post items with a count and a
 * next_from string, plus profiles and groups lists, each starting empty.
 */
package com.mad.videovk.api.wall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Response {
    @Expose
    @SerializedName("items")
    public List<Item> items = new ArrayList<>();


    @Expose
    @SerializedName("count")
    public int count;
    @Expose
    @SerializedName("next_from")
    public String nextFrom;

    @Expose
    @SerializedName("profiles")
    public List<Profile> profiles = new ArrayList<>();

    @Expose
    @SerializedName("groups")
    public List<Group> groups = new ArrayList<>();
}

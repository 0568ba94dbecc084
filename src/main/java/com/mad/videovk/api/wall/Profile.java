/*
 * Gson model for one user in the wall response's profiles list: an id, first and last names, a
 * screen name, two photo strings, online status and sex.
 */
package com.mad.videovk.api.wall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Profile {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("first_name")
    public String firstName;
    @Expose
    @SerializedName("last_name")
    public String lastName;
    @Expose
    @SerializedName("screen_name")
    public String screenName;
    @Expose
    @SerializedName("photo_50")
    public String photo50;
    @Expose
    @SerializedName("photo_100")
    public String photo100;
    @Expose
    @SerializedName("online")
    public int online;
    @Expose
    @SerializedName("online_mobile")
    public int onlineMobile;
    /**
     * Unlike online and onlineMobile, online_app is read as a string rather than an int.
     */
    @Expose
    @SerializedName("online_app")
    public String onlineApp;
    @Expose
    @SerializedName("sex")
    public int sex;
}

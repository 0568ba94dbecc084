/*
 * Gson model for one community in the wall response's groups list: an id, a name, three photo
 * strings keyed by size (50, 100, 200), a type, a screen name, and membership, admin and closed
 * flags, which are stored as ints rather than booleans.
 */
package com.mad.videovk.api.wall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Group {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("photo_50")
    public String photo50;
    @Expose
    @SerializedName("photo_100")
    public String photo100;
    @Expose
    @SerializedName("photo_200")
    public String photo200;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("is_member")
    public int isMember;
    @Expose
    @SerializedName("is_admin")
    public int isAdmin;
    @Expose
    @SerializedName("is_closed")
    public int isClosed;
    @Expose
    @SerializedName("screen_name")
    public String screenName;
}

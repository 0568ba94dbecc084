/*
 * Gson wrapper reading the JSON "response" key into a friend page.
 */
package com.mad.videovk.api.friend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendResponse {
    @SerializedName("response")
    @Expose
    public Response response;
}

/*
 * Gson wrapper mapping the JSON "response" key to a video page.
 */
package com.mad.videovk.api.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoResponse {

    @SerializedName("response")
    @Expose
    public Response response;

}

/*
 * Gson root wrapper in which the top-level response key holds the Response body.
 */
package com.mad.videovk.api.wall;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WallResponse {
    @Expose
    @SerializedName("response")
    public Response response;
}

/*
 * Gson model of the favorites reply's outer object, holding the nested response object or null.
 */
package com.mad.videovk.api.favorite

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FavoriteResponse {
    @SerializedName("response")
    @Expose
    var response: Response? = null
        private set
}

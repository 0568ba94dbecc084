/*
 * Favorites payload with a count and its entries; keys missing from the JSON leave the initial 0
 * and empty list in place.
 */
package com.mad.videovk.api.favorite

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Response {
    @SerializedName("count")
    @Expose
    var count: Int = 0
        private set
    @SerializedName("items")
    @Expose
    var items: List<VKFavorite> = ArrayList()
        private set

}

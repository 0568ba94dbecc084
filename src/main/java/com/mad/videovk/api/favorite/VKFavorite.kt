/*
 * One favorites entry wrapping the shared VKVideo model; the video stays null when the entry has
 * no video key.
 */
package com.mad.videovk.api.favorite

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.mad.videovk.api.video.VKVideo

class VKFavorite {
    @SerializedName("video")
    @Expose
    var video: VKVideo? = null
        private set

}

/*
 * Lists the playable sources of a video: an mp4_720 link, on-demand HLS and DASH addresses and a
 * failover host.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

data class Files(@SerializedName("mp4_720") val mp4720: String,
                 @SerializedName("hls_ondemand") val hlsOndemand: String,
                 @SerializedName("dash_ondemand") val dashOndemand: String,
                 @SerializedName("failover_host") val failoverHost: String)

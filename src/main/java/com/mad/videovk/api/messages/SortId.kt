/*
 * Holds a private major_id and minor_id pair parsed by Gson.
 */
package com.mad.videovk.api.messages

import com.google.gson.annotations.SerializedName

data class SortId(
        @SerializedName("major_id")
        private val majorId: Long,
        @SerializedName("minor_id")
        private val minorId: Long
)

package com.mad.videovk.api.user

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** One service record of users.get's "military" field. */
@Parcelize
data class Military(
    val unit: String?,
    @SerializedName("unit_id") val unitId: Int?,
    @SerializedName("country_id") val countryId: Int?,
    val from: Int?,
    val until: Int?
) : Parcelable

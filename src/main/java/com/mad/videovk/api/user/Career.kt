package com.mad.videovk.api.user

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** One workplace of users.get's "career" field. */
@Parcelize
data class Career(
    @SerializedName("group_id") val groupId: Int?,
    val company: String?,
    @SerializedName("country_id") val countryId: Int?,
    @SerializedName("city_id") val cityId: Int?,
    val from: Int?,
    val until: Int?,
    val position: String?
) : Parcelable

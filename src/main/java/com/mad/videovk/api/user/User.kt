/*
 * Holds one user profile read from JSON by Gson, with SerializedName mapping snake_case keys; only
 * city, country, career and military are declared nullable.
 */
package com.mad.videovk.api.user

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the Parcel code from the constructor properties, so Geo, Career and Military
 * must be parcelable too.
 */
@Parcelize
data class User(
    val id: Long,
    val bdate: String,
    @SerializedName("photo_max_orig")
    val photoMaxOrig: String,
    @SerializedName("mobile_phone")
    val mobilePhone: String,
    @SerializedName("home_phone")
    val homePhone: String,
    val city: Geo?,
    val country: Geo?,
    val career: List<Career>?,
    val military: List<Military>?,
    val sex: Int,
    @SerializedName("photo_100")
    val photo100: String,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String
) : Parcelable

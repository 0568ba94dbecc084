package com.mad.videovk.api.user

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A city or country of users.get: VK's id and its name. */
@Parcelize
data class Geo(
    val id: Int,
    val title: String?
) : Parcelable

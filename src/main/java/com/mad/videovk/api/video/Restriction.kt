/*
 * Holds a restriction's title and text as one serializable value.
 */
package com.mad.videovk.api.video

import java.io.Serializable

data class Restriction(
    val title: String,
    val text: String,
) : Serializable

/*
 * Models a JSON error body asking for further validation; annotations map its snake_case keys onto
 * camelCase properties.
 */
package com.mad.videovk.api.auth

import com.google.gson.annotations.SerializedName

data class Error2Auth(
    val error: String,
    @SerializedName("validation_type")
    val validationType: String,
    @SerializedName("validation_sid")
    val validationSid: String,
    @SerializedName("redirect_uri")
    val redirectUri: String
)

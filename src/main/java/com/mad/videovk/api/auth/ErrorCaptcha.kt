/*
 * Models a captcha error body; only the captcha id is declared nullable.
 */
package com.mad.videovk.api.auth

import com.google.gson.annotations.SerializedName

data class ErrorCaptcha(
    val error: String,
    @SerializedName("captcha_sid")
    val captchaSid: String?,
    @SerializedName("captcha_img")
    val captchaImg: String
)

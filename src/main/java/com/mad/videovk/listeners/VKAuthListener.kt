/*
 * Login outcome callbacks: success, error text, a received token, or a captcha with raw bytes.
 */
package com.mad.videovk.listeners

import com.mad.videovk.api.auth.ErrorCaptcha

interface VKAuthListener {

    fun onSuccess()

    fun onError(errorBody: String)

    fun onToken(token: String)

    fun onCaptcha(errorCaptcha: ErrorCaptcha, errorBody: ByteArray)
}

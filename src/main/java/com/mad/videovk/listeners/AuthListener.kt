package com.mad.videovk.listeners

interface AuthListener {

    /**
     * Three outcome callbacks. Only onError carries detail, as a code string.
     */
    fun onSuccess()

    fun onError(errorCode: String)

    fun onCancel()
}

package com.mad.videovk.listeners

interface AuthListener {

    /**
     * Three outcome callbacks. Only onError carries detail, as a message text.
     */
    fun onSuccess()

    fun onError(errorText: String)

    fun onCancel()
}

/*
 * One-method interface: implementers return a Boolean and receive no arguments.
 */
package com.mad.videovk.listeners

interface WebViewListener {

    fun shouldOverrideLoading(): Boolean
}

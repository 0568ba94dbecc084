/*
 * One-method callback interface with no arguments and no return value.
 */
package com.mad.videovk.listeners

interface ActionCallback {

    fun onAction()
}

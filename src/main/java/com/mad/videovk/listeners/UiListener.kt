/*
 * Abstract callback: subclasses implement onUpdate, while reset has an empty, non-overridable
 * body.
 */
package com.mad.videovk.listeners

abstract class UiListener {

    fun reset() {}

    abstract fun onUpdate()
}

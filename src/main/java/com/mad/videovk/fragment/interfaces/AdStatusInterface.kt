/*
 * Declares a single check for whether ads are enabled.
 */
package com.mad.videovk.fragment.interfaces

interface AdStatusInterface {
    fun isAdsEnabled(): Boolean
}

package com.mad.videovk.util

import android.content.Context

object MopubUtils {
    fun getBannerAdUnitId(): String {
        return "YOUR_BANNER_AD_UNIT_ID"
    }

    fun getNativeAdUnitId(aNative: ScreenNative): String {
        return when (aNative) {
            ScreenNative.ON_START -> {
                "YOUR_ON_START_AD_UNIT_ID"
            }
            ScreenNative.NATIVE_INTERSTITIAL -> {
                "YOUR_NATIVE_INTERSTITIAL_AD_UNIT_ID"
            }
            ScreenNative.NATIVE_INTERSTITIAL_APP_DAY -> {
                "YOUR_NATIVE_INTERSTITIAL_APP_DAY_AD_UNIT_ID"
            }
        }
    }

    val videoAdUnitId: String
        get() = "YOUR_VIDEO_AD_UNIT_ID"

    /**
     * A new map is built on each call from stored VK profile values.
     */
    fun getTargetingParams(context: Context?): Map<String, Any> {
        val result: MutableMap<String, Any> = HashMap()
        result["age"] = Utils.calculateAge(PreferenceManagerUtils.getVkAge(context))
        result["gender"] = PreferenceManagerUtils.getGenderVk(context)
        result["vk_id"] = PreferenceManagerUtils.getIdVk(context)
        return result
    }

    /**
     * Renaming a constant changes the placement value reported by trackAd.
     */
    enum class ScreenNative {
        NATIVE_INTERSTITIAL, NATIVE_INTERSTITIAL_APP_DAY, ON_START
    }
}

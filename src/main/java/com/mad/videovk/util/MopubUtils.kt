package com.mad.videovk.util

import android.content.Context
import java.util.Locale

/**
 * Supplies the ad unit id for each ad format and native placement, and builds targeting values
 * from the stored user profile.
 */
object MopubUtils {
    fun getBannerAdUnitId(): String {
        return "YOUR_BANNER_AD_UNIT_ID"
    }

    fun getNativeAdUnitId(screen: ScreenNative): String {
        // The when covers every ScreenNative value with no else, so adding a value needs a branch
        // here.
        return when (screen) {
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

    fun getInterstitialAdUnitId(): String {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID"
    }

    /**
     * The banner is requested together with the on-start ad, so it reports that placement, named
     * as trackAd names it.
     */
    fun getPlacement(): String {
        return ScreenNative.ON_START.name.lowercase(Locale.US)
    }

    /**
     * Collects the age derived from the stored birthday, the gender and the user id under the keys
     * age, gender and vk_id. The context may be null and is passed on as is.
     */
    fun getTargetingParams(context: Context?): Map<String, Any> {
        val result: MutableMap<String, Any> = HashMap()
        result["age"] = Utils.getAge(PreferenceManagerUtils.getUserBirthday(context))
        result["gender"] = PreferenceManagerUtils.getUserSex(context)
        result["vk_id"] = PreferenceManagerUtils.getUserId(context)
        return result
    }

    enum class ScreenNative {
        NATIVE_INTERSTITIAL, NATIVE_INTERSTITIAL_APP_DAY, ON_START
    }
}

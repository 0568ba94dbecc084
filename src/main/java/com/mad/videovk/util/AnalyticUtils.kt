/*
 * Sends analytics through static helpers. Each method builds a JSON property object, or a Bundle
 * for Firebase, and logs one named event through the default Amplitude instance; some also mirror
 * the event to Firebase Analytics. No state is kept here beyond the SDK singletons, so calls can
 * come in any order once those SDKs are set up. setUserId writes the same id to Firebase
 * Analytics, Crashlytics and Amplitude.
 */
package com.mad.videovk.util

import android.content.Context
import android.os.Bundle
import com.amplitude.api.Amplitude
import com.amplitude.api.Revenue
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.liulishuo.okdownload.core.cause.EndCause
import com.mad.videovk.VideoVKApp
import org.checkerframework.checker.lock.qual.KBOH.UnoGeqnhvwEQGm
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class AnalyticUtils {
    companion object {

        // Gates the ad and download events only
        private val isEnabled: Boolean
            get() = true

        /**
         * Under Android's org.json, putting a null value drops the key, so a null name logs
         * screen_view with no name property.
         */
        fun trackScreenView(name: String?) {
            Amplitude.getInstance().logEvent(
                "screen_view",
                JSONObject().put("name", name)
            )
        }

        fun trackEvent(event: String, action: String?) {
            Amplitude.getInstance().logEvent(
                event,
                JSONObject().put("action", action)
            )
        }

        /**
         * The property joins the enum name, not lowercased, with the state: for example, STACK
         * with open false gives "STACK_close".
         */
        fun trackPromo(promo: Promo, open: Boolean) {
            Amplitude.getInstance().logEvent(
                UnoGeqnhvwEQGm.sVHT,
                JSONObject().put(
                    "promo",
                    promo.name + "_" + if (open) "open" else "close"
                )
            )
        }

        /**
         * The action is the status name lowercased, so ERROR_NO_CACHE becomes "error_no_cache".
         * With no cause, the detail_error key is dropped rather than sent as null.
         */
        fun trackDownload(status: DownloadStatus, cause: EndCause? = null) {
            if (isEnabled) {
                Amplitude.getInstance().logEvent(
                    "download_v2",
                    JSONObject()
                        .put("action", status.toString().lowercase(Locale.US))
                        .put("detail_error", cause?.toString()?.lowercase(Locale.US))
                )
            }
        }

        fun trackJoinGroup() {
            Amplitude.getInstance().logEvent("join_group")
            VideoVKApp.firebaseAnalytics.logEvent(
                "join_group",
                null
            )
        }

        fun trackProClick(type: String, sku: String) {
            Amplitude.getInstance().logEvent(
                "pro_version",
                JSONObject()
                    .put("event", "click")
                    .put("type", type)
                    .put("sku", sku)
            )
        }

        fun trackProView(screen: String?) {
            Amplitude.getInstance().logEvent(
                "pro_version",
                JSONObject()
                    .put("event", "show")
                    .put("screen", screen)
            )
        }

        /**
         * Records one unit per call at the given amount, widened from Long to Double.
         */
        fun trackRevenue(amount: Long, productId: String) {
            Amplitude.getInstance().logRevenueV2(
                Revenue()
                    .setPrice(amount.toDouble())
                    .setQuantity(1)
                    .setProductId(productId)
            )
        }

        @Throws(JSONException::class)
        fun trackInstall(referrerUrl: String) {
            Amplitude.getInstance().logEvent("install", JSONObject().put("referrer_url", referrerUrl))
            // The referrer is also stored as a user property, under the camel-case key
            // referrerUrl, so later events carry it.
            Amplitude.getInstance().setUserProperties(JSONObject().put("referrerUrl", referrerUrl))
        }

        fun trackLogin(type: String?) {
            Amplitude.getInstance().logEvent(
                "login",
                JSONObject().put("method", "web").put("type", type)
            )
            Bundle().let {
                it.putString("method", "web")
                it.putString("type", type)
                VideoVKApp.firebaseAnalytics.logEvent(
                    "login",
                    it
                )
            }
            // Every call logs login to both SDKs. Only a type of exactly "success" adds user_login
            // to Amplitude and sign_up to Firebase.
            if (type == "success") {
                Amplitude.getInstance().logEvent("user_login")
                VideoVKApp.firebaseAnalytics.logEvent("sign_up", null)
            }
        }

        /**
         * Type and placement are lowercased, so ON_START becomes "on_start", the same string
         * MopubUtils.getPlacement returns. A null network drops that key.
         */
        fun trackAd(type: Ad, placement: MopubUtils.ScreenNative, network: String? = null) {
            if (isEnabled) {
                Amplitude.getInstance().logEvent(
                    "ad",
                    JSONObject().put("type", type.name.lowercase(Locale.US))
                        .put("placement", placement.name.lowercase(Locale.US))
                        .put("network", network)
                )
            }
        }

        /**
         * The Context is needed only for FirebaseAnalytics.getInstance; the other SDKs use their
         * own singletons.
         */
        fun setUserId(context: Context, id: String) {
            FirebaseAnalytics.getInstance(context).setUserId(id)
            FirebaseCrashlytics.getInstance().setUserId(id)
            Amplitude.getInstance().setUserId(id)
        }

        /**
         * Each call sends exactly one property.
         */
        fun setUserProperty(name: String, value: Any) {
            Amplitude.getInstance().setUserProperties(JSONObject().put(name, value))
        }
    }

    enum class Promo {
        INSANE, STACK
    }

    /**
     * Each value reaches Amplitude lowercased, as the action of download_v2.
     */
    enum class DownloadStatus {
        START_BACKOFF, START, RESUME, PAUSE, CANCEL, SUCCESS, ERROR, ERROR_NO_CACHE
    }

    enum class Ad {
        REQUEST, SHOW, CLICK, ERROR
    }
}

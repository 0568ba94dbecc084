/*
 * On API 21 and 22 only, a context built from an empty Configuration is swapped in before
 * WebView's constructor runs. Every other version gets the context unchanged.
 */
package com.mad.videovk.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that can be inflated on Android 5.0–5.1 inside AppCompat screens: there the WebView
 * crashes on the app's resources (Resources$NotFoundException), so it gets a context with a
 * plain configuration instead.
 */
class LollipopFixedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(fixedContext(context), attrs, defStyleAttr) {

    companion object {
        /**
         * This function lives in the companion because it must run as an argument to the
         * superclass constructor, before the instance exists.
         */
        private fun fixedContext(context: Context): Context =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
            ) context.createConfigurationContext(Configuration()) else context
    }
}

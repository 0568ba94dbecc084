// Stand-in for RevenueCat purchases-android 5.x, class com.revenuecat.purchases.PurchasesConfiguration.
package com.revenuecat.purchases

import android.content.Context

class PurchasesConfiguration private constructor(builder: Builder) {
    val context: Context = builder.context
    val apiKey: String = builder.apiKey

    class Builder(val context: Context, val apiKey: String) {
        fun build() = PurchasesConfiguration(this)
    }
}

// Stand-in for RevenueCat purchases-android 5.x, classes com.revenuecat.purchases.models.StoreProduct
// and StoreTransaction.
package com.revenuecat.purchases.models

/**
 * Periods are ISO 8601 ("P1M", "P3D"); prices are the store's formatted text plus the amount in
 * micros of priceCurrencyCode.
 */
data class StoreProduct(
    val sku: String,
    val price: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val subscriptionPeriod: String?,
    val freeTrialPeriod: String?,
    val introductoryPrice: String?,
)

data class StoreTransaction(
    val skus: List<String>,
    val purchaseTime: Long,
)

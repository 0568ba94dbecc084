// Stand-in for RevenueCat purchases-android 5.x, classes com.revenuecat.purchases.CustomerInfo,
// EntitlementInfos and EntitlementInfo.
package com.revenuecat.purchases

data class CustomerInfo(
    val originalAppUserId: String,
    val entitlements: EntitlementInfos,
    val activeSubscriptions: Set<String>,
    val allPurchasedSkus: Set<String>,
)

data class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    val active: Map<String, EntitlementInfo> = all.filter { it.value.isActive }

    operator fun get(identifier: String): EntitlementInfo? = all[identifier]
}

data class EntitlementInfo(
    val identifier: String,
    val isActive: Boolean,
    val productIdentifier: String,
)

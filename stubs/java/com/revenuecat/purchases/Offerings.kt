// Stand-in for RevenueCat purchases-android 5.x, classes com.revenuecat.purchases.Offerings,
// Offering, Package and PackageType.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreProduct

class Offerings(
    val current: Offering?,
    val all: Map<String, Offering>,
) {
    fun getOffering(identifier: String): Offering? = all[identifier]

    operator fun get(identifier: String): Offering? = getOffering(identifier)
}

class Offering(
    val identifier: String,
    val serverDescription: String,
    val availablePackages: List<Package>,
)

data class Package(
    val identifier: String,
    val packageType: PackageType,
    val product: StoreProduct,
    val offering: String,
)

enum class PackageType(val identifier: String) {
    /**
     * This enum has four types only, while the library also has UNKNOWN, CUSTOM and the
     * multi-month types.
     */
    LIFETIME("\$rc_lifetime"),
    ANNUAL("\$rc_annual"),
    MONTHLY("\$rc_monthly"),
    WEEKLY("\$rc_weekly"),
}

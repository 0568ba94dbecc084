// Part of the RevenueCat purchases-android 5.x stand-in: its own settings, i.e. what the store
// sells (products, offerings, the entitlement they unlock). Nothing here is paid for.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreProduct

internal object StandInStore {
    const val ENTITLEMENT_ID = "pro"
    const val CURRENT_OFFERING = "default"
    const val SPECIAL_OFFERING = "special"

    private val weekly = StoreProduct("pro_weekly", "99,00 ₽", 99_000_000L, "RUB", "P1W", "P3D", null)
    private val monthly = StoreProduct("pro_monthly", "299,00 ₽", 299_000_000L, "RUB", "P1M", "P3D", null)
    private val annual = StoreProduct("pro_annual", "1 790,00 ₽", 1_790_000_000L, "RUB", "P1Y", "P7D", null)
    private val lifetime = StoreProduct("pro_lifetime", "2 990,00 ₽", 2_990_000_000L, "RUB", null, null, null)
    private val specialMonthly = StoreProduct("pro_monthly_special", "299,00 ₽", 299_000_000L, "RUB", "P1M", "P7D", "99,00 ₽")

    private val products = listOf(weekly, monthly, annual, lifetime, specialMonthly)

    fun hasProduct(sku: String): Boolean = products.any { it.sku == sku }

    fun offerings(): Offerings {
        val current = Offering(
            CURRENT_OFFERING, "Plans", listOf(
                Package(PackageType.WEEKLY.identifier, PackageType.WEEKLY, weekly, CURRENT_OFFERING),
                Package(PackageType.MONTHLY.identifier, PackageType.MONTHLY, monthly, CURRENT_OFFERING),
                Package(PackageType.ANNUAL.identifier, PackageType.ANNUAL, annual, CURRENT_OFFERING),
                Package(PackageType.LIFETIME.identifier, PackageType.LIFETIME, lifetime, CURRENT_OFFERING),
            )
        )
        val special = Offering(
            SPECIAL_OFFERING, "Special offer with a trial", listOf(
                Package(PackageType.MONTHLY.identifier, PackageType.MONTHLY, specialMonthly, SPECIAL_OFFERING),
            )
        )
        return Offerings(current, mapOf(current.identifier to current, special.identifier to special))
    }

    /** With no sku the customer owns nothing; with one, the entitlement is active for it. */
    fun customerInfo(appUserId: String, activeSku: String?): CustomerInfo {
        if (activeSku == null) return CustomerInfo(appUserId, EntitlementInfos(emptyMap()), emptySet(), emptySet())
        val product = products.first { it.sku == activeSku }
        return CustomerInfo(
            appUserId,
            EntitlementInfos(mapOf(ENTITLEMENT_ID to EntitlementInfo(ENTITLEMENT_ID, true, activeSku))),
            if (product.subscriptionPeriod != null) setOf(activeSku) else emptySet(),
            setOf(activeSku)
        )
    }
}

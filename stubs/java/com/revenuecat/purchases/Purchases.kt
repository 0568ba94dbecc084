// Stand-in for RevenueCat purchases-android 5.x, class com.revenuecat.purchases.Purchases (a billing
// service). It takes no payment: offerings come from StandInStore, a purchase answers "not
// purchased" and restore answers a customer with no active entitlement. Only a test's own call to
// setTestEntitlementActive makes it answer paid.
package com.revenuecat.purchases

import android.os.Handler
import android.os.Looper
import com.revenuecat.purchases.models.StoreTransaction
import java.util.UUID

class Purchases private constructor(
    val apiKey: String,
    val appUserID: String,
) {
    private val subscriberAttributes = HashMap<String, String?>()

    /** Stored as the "\$displayName" subscriber attribute, as the real SDK does. */
    fun setDisplayName(displayName: String?) {
        // The attribute is kept only in this map and sent nowhere, whereas the SDK syncs
        // subscriber attributes to its backend.
        subscriberAttributes["\$displayName"] = displayName
    }

    internal fun getCustomerInfo(onSuccess: (CustomerInfo) -> Unit) {
        dispatch { onSuccess(currentCustomerInfo()) }
    }

    internal fun getOfferings(onSuccess: (Offerings) -> Unit) {
        dispatch { onSuccess(StandInStore.offerings()) }
    }

    internal fun restorePurchases(onSuccess: (CustomerInfo) -> Unit) {
        dispatch { onSuccess(currentCustomerInfo()) }
    }

    internal fun purchasePackage(
        packageToPurchase: Package,
        onError: (PurchasesError, Boolean) -> Unit,
        onSuccess: (StoreTransaction, CustomerInfo) -> Unit,
    ) {
        dispatch {
            if (testEntitlementSku == null) {
                onError(
                    PurchasesError(
                        PurchasesErrorCode.PurchaseNotAllowedError,
                        "Not purchased: ${packageToPurchase.product.sku} (this billing stand-in takes no payment)"
                    ),
                    false
                )
            } else {
                onSuccess(
                    StoreTransaction(listOf(packageToPurchase.product.sku), System.currentTimeMillis()),
                    currentCustomerInfo()
                )
            }
        }
    }

    private fun currentCustomerInfo(): CustomerInfo = StandInStore.customerInfo(appUserID, testEntitlementSku)

    /** Callbacks run on the main thread: at once when called there, else posted to it. */
    private fun dispatch(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action()
        else Handler(Looper.getMainLooper()).post(action)
    }

    companion object {
        private var backingFieldSharedInstance: Purchases? = null

        /** The product id whose entitlement a test has made active; null = unpaid. */
        private var testEntitlementSku: String? = null

        @JvmStatic
        val sharedInstance: Purchases
            get() = backingFieldSharedInstance ?: throw UninitializedPropertyAccessException(
                "There is no singleton instance. Make sure you configure Purchases before trying to get the default instance."
            )

        @JvmStatic
        fun configure(configuration: PurchasesConfiguration): Purchases =
            Purchases(configuration.apiKey, "\$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", ""))
                .also { backingFieldSharedInstance = it }

        /**
         * For tests only: makes the stand-in answer paid, with the entitlement active for the
         * given product id (one of StandInStore's); null makes it answer unpaid again.
         */
        @JvmStatic
        fun setTestEntitlementActive(productSku: String?) {
            require(productSku == null || StandInStore.hasProduct(productSku)) { "Unknown product id: $productSku" }
            testEntitlementSku = productSku
        }
    }
}

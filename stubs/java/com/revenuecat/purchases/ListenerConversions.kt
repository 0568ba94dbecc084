// Stand-in for RevenueCat purchases-android 5.x, the Kotlin extension functions of
// com.revenuecat.purchases (ListenerConversions.kt) that take lambdas instead of listeners.
package com.revenuecat.purchases

import android.app.Activity
import android.util.Log
import com.revenuecat.purchases.models.StoreTransaction

private val ON_ERROR_STUB: (error: PurchasesError) -> Unit = { Log.e("Purchases", it.toString()) }
private val ON_PURCHASE_ERROR_STUB: (error: PurchasesError, userCancelled: Boolean) -> Unit =
    { error, _ -> Log.e("Purchases", error.toString()) }

/** The stand-in never fails to read the customer, so onError is kept for the caller's form only. */
fun Purchases.getCustomerInfoWith(
    onError: (error: PurchasesError) -> Unit = ON_ERROR_STUB,
    onSuccess: (customerInfo: CustomerInfo) -> Unit,
) {
    getCustomerInfo(onSuccess)
}

fun Purchases.getOfferingsWith(
    onError: (error: PurchasesError) -> Unit = ON_ERROR_STUB,
    onSuccess: (offerings: Offerings) -> Unit,
) {
    // onError is ignored: unlike the library, this never reports a failed fetch.
    getOfferings(onSuccess)
}

fun Purchases.restorePurchasesWith(
    onError: (error: PurchasesError) -> Unit = ON_ERROR_STUB,
    onSuccess: (customerInfo: CustomerInfo) -> Unit,
) {
    // onError is ignored here too, where the library calls it when a restore fails.
    restorePurchases(onSuccess)
}

fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    onError: (error: PurchasesError, userCancelled: Boolean) -> Unit = ON_PURCHASE_ERROR_STUB,
    onSuccess: (purchase: StoreTransaction, customerInfo: CustomerInfo) -> Unit,
) {
    if (activity.isFinishing) {
        onError(PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError, "The activity is finishing"), false)
        return
    }
    purchasePackage(packageToPurchase, onError, onSuccess)
}

/*
 * Hosts the pro offer flow in one content frame, and the fragment currently in that frame decides
 * what the close button does: the plans come first, then the special offer, then leaving. The
 * hosted fragments call back into purchasePackage, which hands the chosen package to the shared
 * RevenueCat instance. A successful purchase records paid status in preferences and analytics
 * before returning to the caller. Failures only show a toast and keep the screen open.
 */
package com.mad.videovk

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.mad.videovk.databinding.ActivityProVersionBinding
import com.mad.videovk.fragment.pro.MainProFragment
import com.mad.videovk.fragment.pro.SpecialProFragment
import com.mad.videovk.util.PreferenceManagerUtils
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.purchasePackageWith

/**
 * Started for result (request 645) by MainActivity and SettingsActivity. Shows the plans
 * (MainProFragment); closing them offers the special offer (SpecialProFragment) once, and closing
 * that leaves the screen. Both fragments buy through purchasePackage; a purchase that unlocks an
 * entitlement finishes with RESULT_OK, as a restore does.
 */
class ProActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProVersionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProVersionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.closeButton.setOnClickListener { onCloseClicked() }
        // Skipped after recreation, so the fragment the manager restores (possibly the special
        // offer) stays instead of resetting to the plans.
        if (savedInstanceState == null) showFragment(MainProFragment())
    }

    private fun onCloseClicked() {
        // With the plans showing, the first close swaps in the special offer; with that (or
        // nothing) in the frame, the next close finishes.
        if (supportFragmentManager.findFragmentById(binding.contentFrame.id) is MainProFragment) {
            showFragment(SpecialProFragment())
        } else {
            finish()
        }
    }

    /**
     * Replace keeps one fragment in the frame for the check above; with no back stack entry, the
     * back action leaves the activity instead of returning to the plans.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(binding.contentFrame.id, fragment)
            .commit()
    }

    fun purchasePackage(pkg: Package) {
        Purchases.sharedInstance.purchasePackageWith(
            this,
            pkg,
            onError = { _, userCancelled ->
                if (!userCancelled) {
                    Toast.makeText(this, R.string.not_purchase, Toast.LENGTH_LONG).show()
                }
            },
            onSuccess = { _, customerInfo ->
                if (customerInfo.entitlements.active.isNotEmpty()) {
                    // Recorded as on restore: purchased SKUs mark premium, else active
                    // subscriptions mark subscribed.
                    VideoVKApp.firebaseAnalytics.setUserProperty("has_Plus", "true")
                    // Premium wins: with both purchased SKUs and active subscriptions, only
                    // premium is set.
                    if (customerInfo.allPurchasedSkus.isNotEmpty()) {
                        PreferenceManagerUtils.setPremium(this, true)
                    } else if (customerInfo.activeSubscriptions.isNotEmpty()) {
                        PreferenceManagerUtils.setSubscribed(this, true)
                    }
                    // Only this path sets RESULT_OK; closing any other way returns the default
                    // cancelled result.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    Toast.makeText(this, R.string.not_purchase, Toast.LENGTH_LONG).show()
                }
            }
        )
    }
}

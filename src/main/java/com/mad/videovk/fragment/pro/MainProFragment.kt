/*
 * Shows the paid upgrade screen: an auto-advancing pager of feature slides above three plan rows
 * filled from the current RevenueCat offering. onViewCreated builds the pager, starts a timer that
 * flips pages on the main thread, and requests offerings. When packages arrive, showPackages fills
 * prices, wires the row and button clicks and preselects the annual row. Tapping a row stores its
 * package in selectedPackage, which the action button hands to the hosting ProActivity for
 * purchase. Restore asks RevenueCat for earlier purchases, stores premium or subscribed flags and
 * closes the activity with RESULT_OK when entitlements are active.
 */
package com.mad.videovk.fragment.pro

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.mad.videovk.ProActivity
import com.mad.videovk.R
import com.mad.videovk.VideoVKApp
import com.mad.videovk.databinding.FragmentProMainBinding
import com.mad.videovk.util.AnalyticUtils
import com.mad.videovk.util.PreferenceManagerUtils
import com.mad.videovk.util.Utils
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.restorePurchasesWith
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class MainProFragment : Fragment() {

    /**
     * One pager slide: a drawable resource id and its caption; the first slide uses placeholder
     * values because its layout shows neither.
     */
    data class SliderObject(
        val icon: Int,
        val text: String?
    )

    /**
     * Set in onCreateView and read through binding, whose getter throws if it is accessed while
     * this is null.
     */
    private var _binding: FragmentProMainBinding? = null

    private val binding get() = _binding!!

    /**
     * Drives the slide auto-advance; created in onViewCreated and cancelled in onDestroyView.
     */
    private var timer: Timer? = null

    /**
     * Package the action button will buy; replaced on every row tap and becomes null when the
     * tapped row's plan type is absent from the offering.
     */
    private var selectedPackage: Package? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentProMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        timer?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pagerAdapter = ScreenSlidePagerAdapter()
        binding.viewPager.adapter = pagerAdapter
        // Keeping every page alive means instantiateItem runs once per slide and pages are not
        // rebuilt while auto-scrolling.
        binding.viewPager.offscreenPageLimit = pagerAdapter.count

        binding.viewPager.setScrollDurationFactor(4.0)
        binding.tabLayout.setupWithViewPager(binding.viewPager, true)
        timer = Timer()
        // Auto-advances the slides, wrapping back to the first one
        timer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the timer's background thread, so the page change is
                // posted to the main looper, where views may be touched.
                val handler = Handler(Looper.getMainLooper())

                handler.post(Runnable {
                    // With 4 slides, currentItem 3 gives 3 + 1 == 4, so the pager jumps back to
                    // page 0 instead of asking for a page that does not exist.
                    if (binding.viewPager.currentItem + 1 == pagerAdapter.count) {
                        binding.viewPager.setCurrentItem(0, true)
                    } else {
                        binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
                    }
                })
            }
        }, 5000, 3500)

        // Packages are shown only when there is a current offering with at least one package;
        // otherwise showPackages is never called and the content and progress views keep their
        // layout visibility.
        Purchases.sharedInstance.getOfferingsWith(
            onSuccess = { offerings ->
                offerings.current?.let { current ->
                    current.availablePackages
                        .takeIf { plans -> plans.isNotEmpty() }
                        ?.let { plans -> showPackages(plans) }
                }
            }
        )
    }

    /**
     * Maps a few ISO 4217 codes to local currency words; any other code is lowercased, for example
     * "USD" becomes "usd", with Locale.US so the result does not depend on the device language.
     */
    private fun toCurrencySymbol(text: String): String {
        return when (text) {
            "BYR" -> "руб"
            "BYN" -> "руб"
            "RUR" -> "руб"
            "UAH" -> "грн"
            "RUB" -> "руб"
            "KZT" -> "тенге"
            else -> text.lowercase(Locale.US)
        }
    }

    /**
     * Turns ISO 8601 trial periods "P3D" and "P7D" into bare day counts; any other period string
     * is returned unchanged.
     */
    private fun toTrialDays(period: String): String {
        return when (period) {
            "P3D" -> "3"
            "P7D" -> "7"
            else -> period
        }
    }

    /**
     * Builds a localized plural label for known ISO 8601 periods; unknown periods fall through as
     * the raw string.
     */
    private fun toPeriodLabel(period: String): String {
        return when (period) {
            "P7D" -> resources.getQuantityString(R.plurals.period_free_days, 7, 7)
            "P3D" -> resources.getQuantityString(R.plurals.period_free_days, 3, 3)
            "P1M" -> resources.getQuantityString(R.plurals.period_month, 1, 1)
            "P1Y" -> resources.getQuantityString(R.plurals.period_year, 1, 1)
            else -> period
        }
    }

    // Converts a price in micros to text with two decimals, always using '.' as separator
    private fun formatPrice(priceMicros: Long): String {
        // "%.3f" follows the default locale, so a comma separator is swapped to a dot; 4990000
        // micros gives "4.990", and dropping the final character leaves "4.99".
        val result = "%.3f".format(priceMicros.toFloat() / 1000000).replace(',', '.')
        return result.substring(0, result.length - 1)
    }

    /**
     * Enlarges by 1.4 and bolds the characters from start up to end; callers pass 0 and the
     * formatted price length, so only the leading price is highlighted when the string begins with
     * it.
     */
    private fun makeBoldSpan(text: String, start: Int, end: Int): SpannableString {
        val spanText = SpannableString(text)
        spanText.setSpan(
            RelativeSizeSpan(1.4f),
            start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanText.setSpan(
            StyleSpan(android.graphics.Typeface.BOLD),
            start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanText
    }

    private fun showPackage(details: Package?) {
        // Stored before the null check, so a missing plan clears the previous selection rather
        // than keeping it.
        selectedPackage = details
        if (details == null) return
        if (details.packageType == PackageType.LIFETIME) {
            binding.actionButton.text = getString(R.string.got_it)
            // Lifetime plans show a one-off price with no trial text.
            binding.detailText.text = String.format(
                "%s %s",
                getString(R.string.one_price),
                details.product.price
            )
        } else {
            binding.actionButton.text = getString(R.string.try_now)
            // Subscription plans require both a free-trial period and a subscription period;
            // either being null throws here.
            val days = toTrialDays(details.product.freeTrialPeriod!!)
            val period = toPeriodLabel(details.product.subscriptionPeriod!!)
            binding.detailText.text = getString(
                R.string.trial_period_then_one_subscribe,
                days,
                details.product.price,
                period
            )
        }
    }

    private fun showPackages(details: List<Package>) {
        // The offerings callback can arrive after the fragment has been detached, when getString
        // and requireActivity would fail.
        if (!isAdded) return

        AnalyticUtils.trackProView("main")

        // Each plan type fills its own text; when a type appears more than once, the last package
        // of that type wins.
        details.forEach { result ->
            when (result.packageType) {
                PackageType.MONTHLY -> {
                    binding.subtitleText.text = makeBoldSpan(
                        getString(R.string.week_price, formatPrice(result.product.priceAmountMicros), toCurrencySymbol(result.product.priceCurrencyCode)),
                        0, formatPrice(result.product.priceAmountMicros).length
                    )
                }
                PackageType.ANNUAL -> {
                    // The discount title needs a monthly package to compare against; without one
                    // the title text is left untouched.
                    val monthlyPrice = details.firstOrNull { it.packageType == PackageType.MONTHLY }
                    // Saving of the annual plan against twelve monthly payments, in percent
                    monthlyPrice?.let { monthly ->
                        val discount = 100 - ((result.product.priceAmountMicros / 12).toFloat() / monthly.product.priceAmountMicros * 100).toInt()
                        binding.titleText.text = getString(R.string.title_pro_intro, "$discount%")
                    }
                    binding.footerText.text = makeBoldSpan(
                        getString(R.string.title_pro_outro, formatPrice(result.product.priceAmountMicros), toCurrencySymbol(result.product.priceCurrencyCode)),
                        0, formatPrice(result.product.priceAmountMicros).length
                    )
                }
                PackageType.LIFETIME -> {
                    binding.priceText.text = makeBoldSpan(
                        String.format("%s %s", formatPrice(result.product.priceAmountMicros), toCurrencySymbol(result.product.priceCurrencyCode)),
                        0, formatPrice(result.product.priceAmountMicros).length
                    )
                }
                else -> Unit
            }
        }

        // Rows map to plans as row 3 annual, row 2 monthly and row 1 lifetime.
        binding.rowLayout3.setOnClickListener { selectAnnualPlan(details) }
        binding.rowLayout2.setOnClickListener { selectMonthlyPlan(details) }
        binding.rowLayout1.setOnClickListener { selectLifetimePlan(details) }
        binding.actionButton.setOnClickListener { onPurchaseClick() }
        // Invokes the annual row's listener directly so the annual plan starts highlighted and
        // selected.
        binding.rowLayout3.callOnClick()

        binding.contentLayout.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        binding.primaryButton.setOnClickListener { openPolicy() }
        binding.tertiaryButton.setOnClickListener { openTerms() }
        binding.secondaryButton.setOnClickListener { restorePurchases() }
    }

    private fun openPolicy() {
        Utils.openPrivacyPolicy(requireContext())
    }

    private fun openTerms() {
        Utils.openTermsOfUse(requireContext())
    }

    private fun restorePurchases() {
        // The progress dialog cannot be cancelled, so it stays up until one of the restore
        // callbacks dismisses it.
        val dialog = MaterialDialog(requireActivity()).show {
            title(R.string.wait)
            message(R.string.purchases_restoring)
            cancelable(false)
            customView(R.layout.dialog_progress)
        }

        Purchases.sharedInstance.restorePurchasesWith(
            onError = { dialog.dismiss() },
            onSuccess = { restoredInfo ->
                dialog.dismiss()
                if (restoredInfo.entitlements.active.isNotEmpty()) {
                    VideoVKApp.firebaseAnalytics.setUserProperty("has_Plus", "true")
                    // A non-empty purchased SKU list sets premium; the subscribed flag is set only
                    // when there are no purchased SKUs but there are active subscriptions.
                    if (restoredInfo.allPurchasedSkus.isNotEmpty()) {
                        PreferenceManagerUtils.setPremium(requireActivity(), true)
                    } else if (restoredInfo.activeSubscriptions.isNotEmpty()) {
                        PreferenceManagerUtils.setSubscribed(requireActivity(), true)
                    }

                    // Only a toast is shown here; the steps below still mark the app as Pro and
                    // finish with RESULT_OK.
                    if (!PreferenceManagerUtils.isPremium(requireActivity())) {
                        Toast.makeText(requireActivity(), R.string.no_purchases, Toast.LENGTH_LONG)
                            .show()
                    }

                    VideoVKApp.isPro = true
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                } else {
                    Toast.makeText(requireActivity(), R.string.not_purchase, Toast.LENGTH_LONG)
                        .show()
                }
            }
        )
    }

    /**
     * Each select method highlights its own row, resets the other two and passes the first package
     * of the matching type to showPackage.
     */
    private fun selectAnnualPlan(details: List<Package>) {
        binding.rowLayout3.setBackgroundResource(R.drawable.background_item_pro_true)
        binding.rowLayout2.setBackgroundResource(R.drawable.background_item_pro_false)
        binding.rowLayout1.setBackgroundResource(R.drawable.background_item_pro_false)
        showPackage(details.firstOrNull { it.packageType == PackageType.ANNUAL })
    }

    private fun selectMonthlyPlan(details: List<Package>) {
        binding.rowLayout2.setBackgroundResource(R.drawable.background_item_pro_true)
        binding.rowLayout3.setBackgroundResource(R.drawable.background_item_pro_false)
        binding.rowLayout1.setBackgroundResource(R.drawable.background_item_pro_false)
        showPackage(details.firstOrNull { it.packageType == PackageType.MONTHLY })
    }

    private fun selectLifetimePlan(details: List<Package>) {
        binding.rowLayout1.setBackgroundResource(R.drawable.background_item_pro_true)
        binding.rowLayout2.setBackgroundResource(R.drawable.background_item_pro_false)
        binding.rowLayout3.setBackgroundResource(R.drawable.background_item_pro_false)
        showPackage(details.firstOrNull { it.packageType == PackageType.LIFETIME })
    }

    private fun onPurchaseClick() {
        // Lifetime purchases are tracked as "in_app" and all other package types as "sub".
        AnalyticUtils.trackProClick(
            if (selectedPackage!!.packageType == PackageType.LIFETIME) "in_app" else "sub",
            selectedPackage!!.product.sku
        )
        (activity as ProActivity).purchasePackage(selectedPackage!!)
    }

    inner class ScreenSlidePagerAdapter : PagerAdapter() {
        /**
         * Captions are read with getString when the adapter is constructed, so it must be created
         * while the fragment is attached, as onViewCreated does.
         */
        private val slides = listOf(
            SliderObject(
                0,
                null
            ),
            SliderObject(
                R.drawable.ic_plus_speed,
                getString(R.string.pro_caption1)
            ),
            SliderObject(
                R.drawable.ic_plus_download,
                getString(R.string.pro_caption2)
            ),
            SliderObject(
                R.drawable.ic_plus_active,
                getString(R.string.pro_caption3)
            ),
        )

        override fun getCount(): Int {
            return slides.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater: LayoutInflater
            val view: View
            // Slide 0 uses its own layout and ignores its SliderObject; later slides fill a shared
            // layout from their entry.
            if (position == 0) {
                inflater = LayoutInflater.from(context)
                view = inflater.inflate(R.layout.pro_inflate_1, container, false)
            } else {
                inflater = LayoutInflater.from(context)
                view = inflater.inflate(R.layout.pro_inflate_2, container, false)
                (view.findViewById(R.id.text) as TextView).text = slides[position].text
                (view.findViewById(R.id.image) as ImageView).setImageResource(slides[position].icon)
            }
            container.addView(view)
            // The page view itself serves as the page key, which is why isViewFromObject compares
            // it directly and destroyItem casts it back to a View.
            return view
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

    }
}

/*
 * Shows a special subscription offer: it loads RevenueCat offerings, strikes through the regular
 * monthly price and shows the special package's introductory price beside it. A footer holds the
 * trial days, the prices and the billing period. The offerings callback in onViewCreated calls
 * bindPrices with the monthly package and the special one, and bindPrices writes every price view
 * and wires the buttons. Until that callback succeeds, the layout keeps its defaults. The view
 * binding lives only between onCreateView and onDestroyView, and buying is handed to the hosting
 * ProActivity, so the fragment expects that activity as its host.
 */
package com.mad.videovk.fragment.pro

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.RotateAnimation
import androidx.fragment.app.Fragment
import com.mad.videovk.ProActivity
import com.mad.videovk.R
import com.mad.videovk.databinding.FragmentProSpecialBinding
import com.mad.videovk.util.AnalyticUtils
import com.mad.videovk.util.Utils
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.vk.sdk.api.methods.media.MediaConstants

class SpecialProFragment : Fragment() {

    private var _binding: FragmentProSpecialBinding? = null
    /**
     * Non-null view for use only between onCreateView and onDestroyView; reading it outside that
     * window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProSpecialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds only when the current offering has a monthly package and an offering keyed
        // "special" has at least one package; if any of these is missing, the callback returns
        // without touching the views. The first package of the special offering is taken as the
        // offer.
        Purchases.sharedInstance.getOfferingsWith(onSuccess = { offerings ->
            val current = offerings.current ?: return@getOfferingsWith

            val monthly = current.availablePackages.firstOrNull { it.packageType == PackageType.MONTHLY } ?: return@getOfferingsWith
            val special = offerings["special"] ?: return@getOfferingsWith
            val trial = special.availablePackages.firstOrNull() ?: return@getOfferingsWith

            bindPrices(monthly, trial)
        })
    }

    private fun bindPrices(monthly: Package, special: Package) {
        // The offerings reply can arrive after the fragment has left its activity, and in that
        // case nothing is bound.
        if (!isAdded) return

        AnalyticUtils.trackProView("special")

        // Зачеркнутая цена месячной подписки
        val priceString = monthly.product.price
        val priceText = SpannableString(priceString)
        // The span runs from 0 to the string's length, so every character of the monthly price is
        // struck through.
        priceText.setSpan(StrikethroughSpan(), 0, priceString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        
        binding.priceText.text = priceText
        
        // Главная цена со скидкой
        binding.detailText.text = special.product.introductoryPrice
        
        // Обработка дней trial-го периода
        val rawTrialDays = special.product.freeTrialPeriod
        // The raw trial period is an ISO 8601 duration such as "P7D", which mapTrialDays turns
        // into "7"; other values are shown unchanged.
        val normalizedTrialDays = rawTrialDays!!.mapTrialDays()
        
        // Fills the format arguments in order: trial days, introductory price, full price and
        // localized billing period, so "P1M" becomes the singular month plural.
        binding.footerText.text = getString(R.string.pro_special_purchase_details,
            normalizedTrialDays,
            special.product.introductoryPrice,
            special.product.price,
            special.product.subscriptionPeriod!!.formatPeriod()
        )

        binding.thirdButton.setOnClickListener { onBuyClick(special) }
        binding.firstButton.setOnClickListener { onPolicyClick() }
        binding.secondButton.setOnClickListener { onHelpClick() }

        // Анимируем значок
        val anim = RotateAnimation(
            360f, 370.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        // The icon turns from 360 to 370 degrees about its own center with a bounce, and REVERSE
        // with INFINITE swings it those 10 degrees back and forth, 700 ms each way.
        anim.interpolator = BounceInterpolator()
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        anim.duration = 700
        binding.imageView.animation = anim
    }

    private fun onBuyClick(product: Package) {
        // Logs the click with the package's product SKU before the host activity starts the
        // purchase.
        AnalyticUtils.trackProClick("sub", product.product.sku)
        (activity as ProActivity).purchasePackage(product)
    }

    private fun onPolicyClick() {
        Utils.openPrivacyPolicy(requireContext())
    }

    private fun onHelpClick() {
        Utils.openHelp(requireContext())
    }
    
    /**
     * Turns a trial period code into a bare day count for the footer; codes other than the two
     * handled pass through as they are.
     */
    private fun String.mapTrialDays(): String = when (this) {
        MediaConstants.P3dFormat -> "3"
        "P7D" -> "7"
        else -> this
    }
    
    /**
     * Localizes a billing period code through plural resources, passing the same number as
     * quantity and as format argument, so "P3D" uses quantity 3; unknown codes are shown raw.
     */
    private fun String.formatPeriod(): String = when (this) {
        "P1M" -> resources.getQuantityString(R.plurals.period_month, 1, 1)
        "P1Y" -> resources.getQuantityString(R.plurals.period_year, 1, 1)
        "P3D" -> resources.getQuantityString(R.plurals.period_free_days, 3, 3)
        "P7D" -> resources.getQuantityString(R.plurals.period_free_days, 7, 7)
        else -> this
    }
}

/*
 * Shows a native ad at app start, fading it in and growing its close area, and removes itself when
 * the load fails or the user closes or skips the ad. onViewCreated records an ad request for
 * ScreenNative.ON_START, builds a loader for that unit and starts one load. The inner listener
 * swaps the loaded view into the binding's container, then animates it and binds the buttons.
 * Results go to an OnShowListener borrowed from AdInterstitialNativeFragment. The loader, the
 * current MaxAd and the binding are released in onDestroyView.
 */
package com.mad.videovk.fragment.ads

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.mad.videovk.R
import com.mad.videovk.databinding.FragmentAdsContainerBinding
import com.mad.videovk.fragment.abstracts.BaseFragment
import com.mad.videovk.fragment.interfaces.AdStatusInterface
import com.mad.videovk.util.AnalyticUtils
import com.mad.videovk.util.MopubUtils
import com.mad.videovk.util.MopubUtils.ScreenNative

class AdOnStartNativeFragment : BaseFragment(), AdStatusInterface {
    private var listener: AdInterstitialNativeFragment.OnShowListener? = null
    private var binding: FragmentAdsContainerBinding? = null
    /**
     * Turns true only after a successful load and is never reset; isAdsEnabled reads it back.
     */
    private var adLoaded = false
    private var adLoader: MaxNativeAdLoader? = null
    private var loadedAd: MaxAd? = null
    private fun initAdLoader() {
        // The placement is fixed here, so newInstance needs to pass no arguments.
        val screenNative: ScreenNative =
            ScreenNative.ON_START

        // The request is tracked before the loader exists, so it is counted even when the load
        // later fails.
        AnalyticUtils.trackAd(
            AnalyticUtils.Ad.REQUEST,
            screenNative
        )
        adLoader = MaxNativeAdLoader(
            MopubUtils.getNativeAdUnitId(screenNative),
            context
        )
        val targetingParams: Map<String, Any> =
            MopubUtils.getTargetingParams(context)
        for ((key, value) in targetingParams) {
            adLoader!!.setLocalExtraParameter(key, value)
        }
        adLoader?.setNativeAdListener(NativeAdListener())
    }

    private fun createAdView(): MaxNativeAdView {
        // Uses the same binder ids as the interstitial but a different layout; the later lookups
        // of close_area, button_close and button_skip search the fragment root once this view is
        // added.
        val binder = MaxNativeAdViewBinder.Builder(R.layout.ads_native_on_start_static)
            .setMediaContentViewGroupId(R.id.media_view_container)
            .setIconImageViewId(R.id.icon_image_view)
            .setTitleTextViewId(R.id.textTitle)
            .setBodyTextViewId(R.id.body_text_view)
            .setCallToActionButtonId(R.id.cta_button)
            .build()
        return MaxNativeAdView(binder, context)
    }

    private inner class NativeAdListener : MaxNativeAdListener() {
        override fun onNativeAdLoaded(view: MaxNativeAdView?, nativeAd: MaxAd) {
            // Destroys the previous ad before the reference moves on, so only one MaxAd is held at
            // a time.
            if (loadedAd != null && adLoader != null) {
                adLoader!!.destroy(loadedAd)
            }
            loadedAd = nativeAd
            requireBinding().container.removeAllViews()
            requireBinding().container.addView(view)
            // Runs after addView, because the close controls are looked up in the view tree that
            // now contains the ad.
            animateAndBindCloseButtons(requireView())
            adLoaded = true
            listener?.onLoaded(nativeAd.networkName)
        }

        override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
            // The host hears of the failure before the removal commits.
            listener?.onLoadFailed()
            close()
        }

        override fun onNativeAdClicked(nativeAd: MaxAd) {
            listener?.onClicked(nativeAd.networkName)
        }
    }

    private fun requireBinding(): FragmentAdsContainerBinding {
        return binding!!
    }

    private fun loadAd() {
        adLoader?.loadAd(createAdView())
    }

    private fun animateAndBindCloseButtons(view: View) {
        // Fade the ad in while scaling up the close area
        val scaleX =
            ObjectAnimator.ofFloat(view.findViewById<View>(R.id.close_area), View.SCALE_X, 0.5f, 1f)
        val scaleY =
            ObjectAnimator.ofFloat(view.findViewById<View>(R.id.close_area), View.SCALE_Y, 0.5f, 1f)
        val alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
        val set = AnimatorSet()
        // Neither call links alpha to the scales, so all three start together and each runs for
        // the 300 ms set below.
        set.playSequentially(alpha)
        set.playTogether(scaleX, scaleY)
        set.duration = 300
        set.start()
        // Close and skip both call close, so either button removes the fragment in the same way.
        view.findViewById<View>(R.id.button_close)
            .setOnClickListener { view1: View -> onCloseButtonClicked(view1) }
        view.findViewById<View>(R.id.button_skip)
            .setOnClickListener { view1: View -> onSkipClicked(view1) }
    }

    private fun onCloseButtonClicked(view: View) {
        close()
    }

    private fun onSkipClicked(view: View) {
        close()
    }

    fun close() {
        // The transaction commits asynchronously; the removal leads to onDestroyView, where the
        // loader releases the ad.
        parentFragmentManager.beginTransaction().remove(this)
            .commit()
    }

    fun setListener(listener: AdInterstitialNativeFragment.OnShowListener?) {
        this.listener = listener
    }

    override fun isAdsEnabled(): Boolean {
        return adLoaded
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAdsContainerBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (adLoader != null) {
            adLoader!!.destroy(loadedAd)
            // A load still under way answers no one, so its result never reaches the gone view.
            adLoader!!.setNativeAdListener(null)
        }
        // Dropped after the loader stops calling back, so the destroyed view tree is no longer
        // held.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdLoader()
        loadAd()
    }

    companion object {
        fun newInstance(): AdOnStartNativeFragment {
            // The bundle stays empty because initAdLoader sets the placement itself.
            val bundle = Bundle()
            val fragment = AdOnStartNativeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}

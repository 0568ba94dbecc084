/*
 * Shows a full-screen native ad inside a fragment and removes the fragment when the ad fails to
 * load or the user closes it. newInstance stores a ScreenNative in the arguments. onViewCreated
 * then builds a loader for that placement and starts one load. The inner listener swaps the loaded
 * view into the binding's container, wires the close view and reports to the OnShowListener. The
 * loader, the current MaxAd and the binding are shared by these steps and released in
 * onDestroyView.
 */
package com.mad.videovk.fragment.ads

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
import com.mad.videovk.util.MopubUtils
import com.mad.videovk.util.MopubUtils.ScreenNative
import com.mad.videovk.util.Utils

class AdInterstitialNativeFragment : BaseFragment(), AdStatusInterface {
    /**
     * Lets the host follow the ad; onLoaded and onClicked receive the MaxAd's network name.
     */
    interface OnShowListener {
        fun onLoaded(adNetwork: String?)
        fun onLoadFailed()
        fun onClicked(adNetwork: String?)
    }

    private var listener: OnShowListener? = null
    private var binding: FragmentAdsContainerBinding? = null
    /**
     * Becomes true on the first successful load and is never set back to false; isAdsEnabled
     * reports it.
     */
    private var adLoaded = false
    private var adLoader: MaxNativeAdLoader? = null
    private var loadedAd: MaxAd? = null
    private fun initAdLoader() {
        // requireArguments throws if the fragment was created without arguments, and the cast
        // expects the ScreenNative that newInstance stores under "screenNative".
        adLoader = MaxNativeAdLoader(
            MopubUtils.getNativeAdUnitId(requireArguments().getSerializable("screenNative") as ScreenNative),
            context
        )
        val targetingParams: Map<String, Any> =
            MopubUtils.getTargetingParams(context)
        // Every targeting entry is passed to the loader as a local extra before the load starts.
        for ((key, value) in targetingParams) {
            adLoader!!.setLocalExtraParameter(key, value)
        }
        adLoader?.setNativeAdListener(NativeAdListener())
    }

    private fun createAdView(): MaxNativeAdView {
        // A new view is built for each load; the binder maps the layout's ids to the ad's media,
        // icon, title, body and call-to-action.
        val binder = MaxNativeAdViewBinder.Builder(R.layout.ads_native_interstitial_static)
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
            // The previous ad, if any, is destroyed before its reference is replaced, so only one
            // MaxAd is held at a time.
            if (loadedAd != null && adLoader != null) {
                adLoader!!.destroy(loadedAd)
            }
            loadedAd = nativeAd
            requireBinding().container.removeAllViews()
            requireBinding().container.addView(view)
            Utils.applyFullScreen(activity)
            // The lookup runs on the fragment's root after the ad view is added, so a close view
            // inside the ad layout can be found; if none exists, the ?. binds nothing.
            this@AdInterstitialNativeFragment.view?.findViewById<View>(R.id.close)?.setOnClickListener(View.OnClickListener { view1: View?->
                onCloseClicked(
                    view1
                )
            })
            adLoaded = true
            listener?.onLoaded(nativeAd.networkName)
        }

        override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
            // The host hears of the failure first, because close only schedules the removal.
            listener?.onLoadFailed()
            close()
        }

        override fun onNativeAdClicked(nativeAd: MaxAd) {
            listener?.onClicked(nativeAd.networkName)
        }

        private fun onCloseClicked(view: View?) {
            close()
        }
    }

    private fun requireBinding(): FragmentAdsContainerBinding {
        return binding!!
    }

    private fun loadAd() {
        adLoader?.loadAd(createAdView())
    }

    fun close() {
        // The commit is asynchronous; the removal later runs onDestroyView, which destroys the
        // loaded ad.
        parentFragmentManager.beginTransaction().remove(this)
            .commit()
    }

    fun setListener(listener: OnShowListener?) {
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
        // Dropped last, after the loader stops calling back, so the destroyed view tree is no
        // longer held.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loader and its listener must exist before loadAd, whose ?. would otherwise skip the
        // load.
        initAdLoader()
        loadAd()
    }

    companion object {
        fun newInstance(screenNative: ScreenNative): AdInterstitialNativeFragment {
            val fragment = AdInterstitialNativeFragment()
            val bundle = Bundle()
            bundle.putSerializable("screenNative", screenNative)
            fragment.arguments = bundle
            return fragment
        }
    }
}

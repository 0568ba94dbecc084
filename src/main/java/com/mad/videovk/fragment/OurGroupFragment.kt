/*
 * Shows two tabs for one id, the wall's video posts and the video albums, in a ViewPager. While a
 * stored preference says the user has not joined the group, a subscribe banner lies over them. The
 * fragments list is used by both the pager adapter and the download-event forwarding. Because
 * instantiateItem writes back the page the child manager actually shows, events reach the visible
 * pages. Tapping the banner's button sends a groups.join request. Success saves the preference and
 * removes the banner, and failure re-enables the button.
 */
package com.mad.videovk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.tabs.TabLayout
import com.mad.videovk.R
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.databinding.FragmentTabBinding
import com.mad.videovk.fragment.abstracts.BaseFragment
import com.mad.videovk.service.DownloadListener
import com.mad.videovk.util.AnalyticUtils
import com.mad.videovk.util.PreferenceManagerUtils
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import com.vk.sdk.api.methods.VKApiGroups

class OurGroupFragment : BaseFragment(), DownloadListener {
    private val id: String? by lazy { requireArguments().getString("id") }

    /**
     * Tab pages in tab order. Index 0 is the wall and index 1 is the albums, matching the order of
     * titles.
     */
    private val fragments = ArrayList<Fragment>()

    private lateinit var binding: FragmentTabBinding

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleRes(R.string.our_group_channel)
        AnalyticUtils.trackScreenView("OurGroupFragment")

        // The list is cleared before filling so that a recreated view does not stack a second set
        // of pages. The add order decides which title each page gets.
        fragments.clear()
        fragments.add(WallFragment.newInstance(id, true))
        fragments.add(VideoAlbumFragment.newInstanceForTab(id))
        val adapter = TabPagerAdapter(childFragmentManager)
        // Keeping every page (two) alive offscreen means both tabs stay created and receive
        // forwarded download events.
        binding.viewPager.offscreenPageLimit = adapter.count
        binding.viewPager.adapter = adapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.tabLayout.tabMode = TabLayout.MODE_FIXED
        binding.tabLayout.tabGravity = TabLayout.GRAVITY_FILL

        if (!PreferenceManagerUtils.isOurGroup(activity)) {
            // The banner is added full size over the tab content in frameLayout, so it covers the
            // tabs until it is removed.
            val subscribeView = View.inflate(activity, R.layout.subscribe_our_group_row, null)
            binding.frameLayout.addView(subscribeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            subscribeView.findViewById<View>(R.id.button).setOnClickListener {
                // The button is disabled and given a loading text so repeated taps cannot send a
                // second join while one is running.
                it.isEnabled = false
                (it as Button).text = "Загрузка.."
                // Joins the group with a fixed id through the VK SDK. The callbacks below handle
                // the outcome.
                VKApiGroups().join(VKParameters.from("group_id", 112796285)).executeWithListener(object : VKRequest.VKRequestListener() {
                    override fun onComplete(response: VKResponse) {
                        super.onComplete(response)
                        AnalyticUtils.trackJoinGroup()
                        // The flag is saved even if the fragment is gone, through the banner's
                        // context. The view is removed only while the fragment is added, because
                        // the layout belongs to the view.
                        PreferenceManagerUtils.setOurGroup(subscribeView.context, true)
                        if (isAdded) {
                            binding.frameLayout.removeView(subscribeView)
                        }
                    }

                    // A failed join gives the button back, so the user can try again.
                    override fun onError(error: VKError) {
                        super.onError(error)
                        // Here it is still the clicked button, captured from the click lambda.
                        it.isEnabled = true
                        (it as Button).setText(R.string.join_vk_group)
                    }
                })
            }
        }
    }

    /**
     * Each download callback is passed on to every page that is itself a DownloadListener, and
     * other pages are skipped.
     */
    override fun onStatusLoaded(id: Int, status: StatusLoader) {
        fragments.forEach {
            if (it is DownloadListener) it.onStatusLoaded(id, status)
        }
    }

    override fun onProgress(id: Int, progress: Float, speed: String?) {
        fragments.forEach {
            if (it is DownloadListener) it.onProgress(id, progress, speed)
        }
    }

    override fun onStateChanged(id: Int) {
        fragments.forEach {
            if (it is DownloadListener) it.onStateChanged(id)
        }
    }

    inner class TabPagerAdapter(fragmentManager: FragmentManager)
        : FragmentPagerAdapter(fragmentManager) {

        /**
         * Resolved once, when the adapter is built. getCount comes from this array, so the
         * fragments list needs at least as many entries.
         */
        private val titles = arrayOf(getString(R.string.video_posts), getString(R.string.albums))

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * A page that the child manager kept from an earlier view is shown in place of the new one,
         * so it takes that page's place in fragments and forwarded events reach the page shown.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as Fragment }

        override fun getCount(): Int {
            return titles.size
        }

        /**
         * POSITION_NONE makes the ViewPager treat every page as changed on a data-set change, so
         * it recreates the pages instead of keeping them.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    companion object {
        /**
         * Stores id under "id", the key that the lazy id property reads back.
         */
        fun newInstance(id: String?): Fragment {
            val args = Bundle()
            args.putString("id", id)
            val fragment = OurGroupFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

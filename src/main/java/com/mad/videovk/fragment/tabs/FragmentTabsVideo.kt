/*
 * Shows the signed-in user's videos and video albums in two tabs, both built with the id from
 * VideoVKApp.getUserId(). onViewCreated builds a fresh page list and adapter. The adapter serves
 * pages from that list and puts into it any page the child manager already holds. Download
 * callbacks are relayed to each page implementing DownloadListener, and since the list is null
 * until the first onViewCreated, those callbacks expect the view to exist already.
 */
package com.mad.videovk.fragment.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mad.videovk.R
import com.mad.videovk.VideoVKApp
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.databinding.FragmentTabBinding
import com.mad.videovk.fragment.VideoAlbumFragment
import com.mad.videovk.fragment.VideoFragment
import com.mad.videovk.fragment.abstracts.BaseFragment
import com.mad.videovk.service.DownloadListener

class FragmentTabsVideo : BaseFragment(), DownloadListener {

    private var _binding: FragmentTabBinding? = null
    private val binding get() = _binding!!

    /**
     * Null until onViewCreated; index 0 is the videos page and 1 the albums page.
     */
    private var fragments: MutableList<Fragment>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleRes(R.string.video_d)
        // Replaced on each view creation; pages the child manager kept take their places in it.
        fragments = mutableListOf()
        fragments!!.add(VideoFragment.newInstanceById(VideoVKApp.getUserId(), true))
        fragments!!.add(VideoAlbumFragment.newInstanceForTab(VideoVKApp.getUserId()))
        // With this behavior only the page on screen is resumed, and the other page stops at
        // started.
        val pagerAdapter = TabPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        // Keeps both pages in memory, so the hidden list still gets forwarded events.
        binding.viewPager.offscreenPageLimit = pagerAdapter.count
        binding.viewPager.adapter = pagerAdapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    /**
     * Forwards to every listening page in list order; pages without DownloadListener are skipped.
     */
    override fun onStatusLoaded(id: Int, status: StatusLoader) {
        for (fragment in fragments!!) {
            if (fragment is DownloadListener) {
                fragment.onStatusLoaded(id, status)
            }
        }
    }

    override fun onProgress(id: Int, progress: Float, text: String?) {
        for (fragment in fragments!!) {
            if (fragment is DownloadListener) {
                fragment.onProgress(id, progress, text)
            }
        }
    }

    override fun onStateChanged(id: Int) {
        for (fragment in fragments!!) {
            if (fragment is DownloadListener) {
                fragment.onStateChanged(id)
            }
        }
    }

    internal inner class TabPagerAdapter(fm: FragmentManager, behavior: Int) :
        FragmentPagerAdapter(fm, behavior) {
        /**
         * Titles in the same order as fragments; their size of 2 is the page count.
         */
        private val titles: Array<String>

        init {
            titles = arrayOf(
                getString(R.string.my_video),
                getString(R.string.videos)
            )
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            // Returns the page prepared in onViewCreated; FragmentPagerAdapter calls this only
            // when its manager holds no page for that position.
            return fragments!![position]
        }

        /**
         * A page that the child manager kept from an earlier view is shown in place of the new one,
         * so it takes that page's place in fragments and forwarded events reach the page shown.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments!![position] = it as Fragment }
    }

    companion object {

        /**
         * Attaches an empty bundle, so the new fragment always has arguments.
         */
        fun newInstance(): FragmentTabsVideo {
            return FragmentTabsVideo().apply { arguments = bundleOf() }
        }
    }
}

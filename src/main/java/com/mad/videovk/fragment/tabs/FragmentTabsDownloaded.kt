/*
 * Hosts two pager tabs, downloaded videos and videos in the download queue, and relays the host's
 * download events to each page that implements DownloadListener. Tab titles carry the counts from
 * DBHelper.sizeVideo and DBHelper.sizeCache. They are rebuilt in onStart, after each download
 * state change and on each UpdateMenuEvent from the Otto bus, then reapplied by setting up the
 * TabLayout again. The page list is refilled on every view creation, and the adapter swaps in any
 * page the child manager already holds. Arguments may carry a starting "page" index.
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
import androidx.viewpager.widget.PagerAdapter
import com.mad.videovk.R
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.databinding.FragmentTabBinding
import com.mad.videovk.event.BusEvents
import com.mad.videovk.fragment.DownloadedVideoFragment
import com.mad.videovk.fragment.InQueueVideoFragment
import com.mad.videovk.fragment.abstracts.BaseFragment
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.service.DownloadListener
import com.squareup.otto.Subscribe

class FragmentTabsDownloaded : BaseFragment(), DownloadListener {

    private var _binding: FragmentTabBinding? = null
    private val binding get() = _binding!!
    /**
     * Recreated with each view; its page count follows tabTitles.
     */
    private var pagerAdapter: TabPagerAdapter? = null

    /**
     * Titles read by the adapter; replacing this array and re-running setupWithViewPager is how
     * new counts reach the tabs.
     */
    private var tabTitles = emptyArray<String>()
    /**
     * Pages by position, 0 downloaded and 1 queue, shared with the adapter, which reads entries
     * from it and replaces them.
     */
    private val fragments: MutableList<Fragment> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Refreshes the counts each time the fragment starts, since downloads may have changed
        // them meanwhile.
        updateTabTitles()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleRes(R.string.downloads)
        // Cleared so that a recreated view does not stack new pages on top of the old ones.
        fragments.clear()
        fragments.add(DownloadedVideoFragment.newInstance())
        fragments.add(InQueueVideoFragment.newInstance())
        pagerAdapter = TabPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        // Keeps every page alive off screen, here a limit of 2, so both lists keep receiving
        // forwarded events while hidden.
        binding.viewPager.offscreenPageLimit = pagerAdapter!!.count
        binding.viewPager.adapter = pagerAdapter
        binding.tabLayout.setupWithViewPager(binding.viewPager, true)
        // Opens on the tab passed to newInstanceAtPage; without the key, the pager stays on its
        // first page.
        if (requireArguments().containsKey("page")) {
            binding.viewPager.currentItem = requireArguments().getInt("page")
        }
    }

    /**
     * Forwards to each page that listens; pages that do not implement DownloadListener are
     * skipped.
     */
    override fun onStatusLoaded(id: Int, status: StatusLoader) {
        for (fragment in fragments) {
            if (fragment is DownloadListener) {
                fragment.onStatusLoaded(id, status)
            }
        }
    }

    override fun onProgress(id: Int, progress: Float, text: String?) {
        for (fragment in fragments) {
            if (fragment is DownloadListener) {
                fragment.onProgress(id, progress, text)
            }
        }
    }

    override fun onStateChanged(id: Int) {
        for (fragment in fragments) {
            if (fragment is DownloadListener) {
                fragment.onStateChanged(id)
            }
        }
        // A state change can move a video between the queue and the downloaded list, so the counts
        // in the titles are recomputed.
        updateTabTitles()
    }

    fun setTabTitles(tabTitles: Array<String>) {
        this.tabTitles = tabTitles
    }

    fun getTabTitles(): Array<String> = tabTitles

    private fun updateTabTitles() {
        // Appends " (n)" only for positive counts: with sizeVideo 4 and sizeCache 0, the first
        // title gets " (4)" and the second stays bare.
        tabTitles = arrayOf(

            getString(R.string.downloaded_videos_title) + if (DBHelper.sizeVideo > 0) " (${DBHelper.sizeVideo})" else "",
            getString(R.string.in_queue_videos_title) + if (DBHelper.sizeCache > 0) " (${DBHelper.sizeCache})" else ""

        )
        // Rebuilds the tabs from the adapter, whose getPageTitle now returns the new titles.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    /**
     * Called by the Otto bus for UpdateMenuEvent, and refreshes the titles the same way as a state
     * change.
     */
    @Subscribe
    fun onChangeSize(e: BusEvents.UpdateMenuEvent?) {
        updateTabTitles()
    }

    internal inner class TabPagerAdapter(fm: FragmentManager, behavior: Int) :
        FragmentPagerAdapter(fm, behavior) {

        /**
         * Fills the titles when the adapter is built, before onStart first refreshes them.
         */
        init {
            setTabTitles(
                arrayOf(
                    getString(R.string.downloaded_videos_title) + if (DBHelper.sizeVideo > 0) " (${DBHelper.sizeVideo})" else "",
                    getString(R.string.in_queue_videos_title) + if (DBHelper.sizeCache > 0) " (${DBHelper.sizeCache})" else ""
                )
            )
        }

        override fun getCount(): Int = getTabTitles().size

        /**
         * Marks every page as changed, so the pager rebuilds its pages whenever the adapter is
         * notified.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence = getTabTitles()[position]

        override fun getItem(position: Int): Fragment = fragments[position]

        /**
         * A page that the child manager kept from an earlier view is shown in place of the new one,
         * so it takes that page's place in fragments and forwarded events reach the page shown.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as Fragment }
    }

    companion object {

        fun newInstance(): Fragment {
            // An empty bundle keeps requireArguments in onViewCreated from throwing when no page
            // is given.
            return FragmentTabsDownloaded().apply { arguments = bundleOf() }
        }

        fun newInstanceAtPage(page: Int): Fragment {
            return FragmentTabsDownloaded().apply { arguments = bundleOf("page" to page) }
        }
    }

}

/*
 * Shows one owner's content in three scrollable tabs, videos, wall and video albums, all built for
 * the owner id passed in the arguments. The fragment's title also comes from the arguments. The
 * pages are created fresh in onViewCreated and kept in a list. The adapter serves pages from that
 * list and writes back any page the child manager already holds. Download callbacks from the host
 * are passed on to every page that implements DownloadListener, and the list order must match the
 * adapter's titles.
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
import com.google.android.material.tabs.TabLayout
import com.mad.videovk.R
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.databinding.FragmentTabBinding
import com.mad.videovk.fragment.VideoAlbumFragment
import com.mad.videovk.fragment.VideoFragment
import com.mad.videovk.fragment.WallFragment
import com.mad.videovk.fragment.abstracts.BaseFragment
import com.mad.videovk.service.DownloadListener

class FragmentTabsPageVideo : BaseFragment(), DownloadListener {

    private var _binding: FragmentTabBinding? = null
    private val binding get() = _binding!!

    /**
     * Reads the owner from the arguments once, on first use, and caches it; the value is null when
     * the bundle holds no owner.
     */
    private val ownerLazy = lazy { requireArguments().getString("owner") }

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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getTitle())
        // Cleared so that a recreated view starts from three new pages instead of adding three
        // more.
        fragments.clear()
        // Each page receives the same owner string, which may be null.
        fragments.add(VideoFragment.newInstanceById(getOwner(), true))
        fragments.add(WallFragment.newInstance(getOwner(), true))
        fragments.add(VideoAlbumFragment.newInstanceForTab(getOwner()))
        val adapter = TabPagerAdapter(childFragmentManager)
        // Keeps all three pages alive off screen, so their lists receive forwarded events while
        // not shown.
        binding.viewPager.offscreenPageLimit = adapter.count
        binding.viewPager.adapter = adapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // Lets the tabs scroll instead of squeezing the three titles into the screen width.
        binding.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        binding.tabLayout.tabGravity = TabLayout.GRAVITY_FILL
    }

    private fun getOwner(): String? {
        return ownerLazy.value
    }

    private val titleLazy = lazy { requireArguments().getString("title") }

    /**
     * Pages by position: 0 videos, 1 wall, 2 albums. The list is created with the fragment, so
     * forwarding methods see an empty list before onViewCreated.
     */
    private val fragments: MutableList<Fragment> = ArrayList()

    private fun getTitle(): String? {
        return titleLazy.value
    }

    /**
     * Sends the loaded status to each page that listens; other pages are skipped.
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
    }

    internal inner class TabPagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager) {
        /**
         * Fixed at construction in the same order as fragments; getCount uses its size of 3.
         */
        private val titles: Array<String>

        init {
            titles = arrayOf(
                getString(R.string.video_d),
                getString(R.string.wall),
                getString(R.string.videos)
            )
        }

        override fun getCount(): Int {
            return titles.size
        }

        /**
         * Reports every page as changed, so a data set change makes the pager rebuild all pages.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * A page that the child manager kept from an earlier view is shown in place of the new one,
         * so it takes that page's place in fragments and forwarded events reach the page shown.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as Fragment }
    }

    companion object {

        /**
         * Both values go into the bundle even when null, so the lazy readers always find a bundle
         * through requireArguments.
         */
        fun newInstance(owner: String?, title: String?): Fragment {
            return FragmentTabsPageVideo().apply { arguments = bundleOf("owner" to owner, "title" to title) }
        }
    }
}

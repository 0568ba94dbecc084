/*
 * Shows a paged, pull-to-refresh list of one owner's video albums and opens an album's videos when
 * a row is tapped. The factory methods store the owner id, an optional title and a tab flag in the
 * arguments bundle, and lazy properties read them back. buildRequest supplies the video.getAlbums
 * query for a given offset and limit. Results arrive in onListLoaded, which fills the albums list
 * that the adapter displays, while onVkError and onFailed replace the content with an error view
 * or an empty view.
 */
package com.mad.videovk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.mad.videovk.MainActivity
import com.mad.videovk.R
import com.mad.videovk.api.albums.VKAlbum
import com.mad.videovk.databinding.FragmentAlbumBinding
import com.mad.videovk.fragment.abstracts.AbstractResponse
import com.mad.videovk.fragment.adapter.VideoAlbumsAdapter
import com.mad.videovk.listeners.UiListener
import com.mad.videovk.listeners.strings.ListenerStrings
import com.mad.videovk.view.ViewResponseControl
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.model.VKApiVideo

class VideoAlbumFragment : AbstractResponse<VKAlbum>() {

    companion object {
        /**
         * Builds a tab instance with no title stored, so title later reads as null, and with isTab
         * true, which hides the toolbar in onViewCreated.
         */
        fun newInstanceForTab(ownerId: String?): Fragment {
            return VideoAlbumFragment().apply {
                arguments = Bundle().apply {
                    putString("id", ownerId)
                    putBoolean("isTab", true)
                }
            }
        }

        fun newInstance(ownerId: String?, title: String?, isTab: Boolean): Fragment {
            return VideoAlbumFragment().apply {
                arguments = Bundle().apply {
                    putString("id", ownerId)
                    putString("title", title)
                    putBoolean("isTab", isTab)
                }
            }
        }
    }

    /**
     * Read lazily from the arguments on first access; requireArguments throws if the fragment was
     * created without a bundle, so instances are expected to come from the factory methods.
     */
    private val ownerId: String? by lazy { requireArguments().getString("id") }
    private val title: String? by lazy {
        requireArguments().getString(
            "title",
            null
        )
    }
    private val isTab: Boolean by lazy { requireArguments().getBoolean("isTab", false) }
    /**
     * The adapter receives this list by reference, so it is changed in place and each change is
     * followed by an adapter notification.
     */
    private val albums: ArrayList<VKAlbum> = ArrayList()

    private var binding: FragmentAlbumBinding? = null
    /**
     * Built on first use around the albums list. Tapping an album opens a VideoFragment for that
     * album and the same owner, with its toolbar shown. The cast assumes the host activity is
     * MainActivity.
     */
    private val adapter: VideoAlbumsAdapter by lazy {
        VideoAlbumsAdapter(albums) { item ->
            (activity as MainActivity).openFragment(
                VideoFragment.newInstance(
                    title = item.title,
                    albumId = item.id.toString(),
                    id = ownerId,
                    isTabs = false
                )
            )
        }
    }


    /**
     * Offset and count come straight from the caller, so each call asks for one page; extended is
     * always sent as 1.
     */
    override fun buildRequest(offset: Int, limit: Int): VKRequest {
        return VKRequest(
            "video.getAlbums", VKParameters.from(
                ListenerStrings.ownerIdKey, ownerId,
                "offset", offset,
                "count", limit,
                "extended", 1
            ),
            VKApiVideo::class.java
        )
    }

    override fun onVkError(error: VKError) {
        hideLoading()
        // Shows a failure view inside the container with a retry hook: onUpdate shows the progress
        // bar again and calls refresh to reload.
        ViewResponseControl.Builder(binding!!.container)
            .error(error)
            .responseType(ViewResponseControl.ResponseType.FAIL)
            .listener(object : UiListener() {
                override fun onUpdate() {
                    binding!!.progressBar.visibility = View.VISIBLE
                    refresh()
                }
            })
            .build()
    }

    override fun onFailed() {
        hideLoading()
        // No data to show gives an empty-state view, with no retry listener attached.
        ViewResponseControl.Builder(binding!!.container)
            .responseType(ViewResponseControl.ResponseType.EMPTY)
            .build()
    }

    override fun onListLoaded(response: ArrayList<VKAlbum>, append: Boolean) {
        hideLoading()
        // A load that does not append replaces everything, so the list is cleared before the new
        // items are added.
        if (!append) albums.clear()
        albums.addAll(response)
        if (append)
            // New items sit at the tail. With 20 albums already shown and 10 arriving, size
            // becomes 30, and the inserted range starts at 30 - 10 = 20 with a count of 10.
            adapter.notifyItemRangeInserted(albums.size - response.size, response.size)
        else adapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAlbumBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the paging scroll listener that onViewCreated attached to this view's
        // RecyclerView.
        binding!!.recyclerView.clearOnScrollListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(title)
        // In a tab the toolbar is looked up by id in the inflated layout and hidden.
        if (isTab) view.findViewById<View>(R.id.toolbar).visibility = View.GONE
        val linearLayoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.layoutManager = linearLayoutManager
        binding!!.recyclerView.setHasFixedSize(true)
        binding!!.recyclerView.addOnScrollListener(createScrollListener(linearLayoutManager))
        binding!!.swipeRefresh.setColorSchemeResources(R.color.colorAccent)
        binding!!.swipeRefresh.setOnRefreshListener(this)
        binding!!.recyclerView.adapter = adapter
    }

    /**
     * Clears both loading indicators, the initial progress bar and the swipe-to-refresh spinner;
     * each of the three result callbacks calls this first.
     */
    private fun hideLoading() {
        binding!!.progressBar.visibility = View.GONE
        binding!!.swipeRefresh.isRefreshing = false
    }
}

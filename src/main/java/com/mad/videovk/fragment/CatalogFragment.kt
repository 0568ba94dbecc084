/*
 * Shows a paged catalog of video groups in a RecyclerView and lets the user download, play or
 * inspect the videos in each group. createRequest builds each page's request, and the results come
 * back through onListLoaded, onVkError or onFailed, which fill or clear catalogItems and notify
 * the adapter. Adapter callbacks send download actions to downloadService, and the
 * DownloadListener callbacks find the matching video by id and redraw its group row. The view
 * binding exists only between onCreateView and onDestroyView, so every path that touches views
 * must run inside that window.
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
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.catalog.CatalogObject
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.constants.StringConstants
import com.mad.videovk.databinding.FragmentVideoBinding
import com.mad.videovk.fragment.abstracts.AbstractCatalogFeedResponse
import com.mad.videovk.fragment.adapter.CatalogAdapter
import com.mad.videovk.fragment.interfaces.OnCatalogPositionListener
import com.mad.videovk.listeners.UiListener
import com.mad.videovk.service.DownloadListener
import com.mad.videovk.util.Utils
import com.mad.videovk.util.VideoPlayerHelper
import com.mad.videovk.view.ViewResponseControl
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.model.VKApiPost

class CatalogFragment : AbstractCatalogFeedResponse<CatalogObject>(), DownloadListener {

    companion object {
        /**
         * The fragment gets an empty Bundle as its arguments, so it carries no start-up state.
         */
        fun newInstance(): Fragment {
            val fragment = CatalogFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This is null outside the view lifecycle, and requireBinding throws a NullPointerException if
     * called then, for example when a result arrives after onDestroyView.
     */
    private var binding: FragmentVideoBinding? = null
    private fun requireBinding(): FragmentVideoBinding = binding!!

    /**
     * Every result path calls this, so both the first-load spinner and the pull-to-refresh
     * indicator stop whether the load succeeded, failed or came back empty.
     */
    private fun hideLoading() {
        requireBinding().progressBar.visibility = View.GONE
        requireBinding().swipeRefresh.isRefreshing = false
    }

    /**
     * The adapter is given this same list instance, so every change to catalogItems must be
     * followed by a matching adapter notify call.
     */
    private var catalogItems = ArrayList<CatalogObject>()
    private var adapter: CatalogAdapter = CatalogAdapter(catalogItems)

    /**
     * The startFrom value is sent as "from", and count is sent as "count". The "items_count" value
     * is fixed at "3" on every page, and the response is parsed as VKApiPost.
     */
    override fun createRequest(startFrom: String, count: Int): VKRequest {
        val parameters = VKParameters.from(
            StringConstants.filtersKey, "ugc,series,other",
            "from", startFrom,
            "items_count", "3",
            "extended", 1,
            "count", count
        )

        return VKRequest("video.getCatalog", parameters, VKApiPost::class.java)
    }

    /**
     * The FAIL view's retry shows the spinner again and restarts loading through reload.
     */
    override fun onVkError(error: VKError) {
        hideLoading()
        ViewResponseControl.Builder(requireBinding().frameView)
            .error(error)
            .responseType(ViewResponseControl.ResponseType.FAIL)
            .listener(object : UiListener() {
                override fun onUpdate() {
                    requireBinding().progressBar.visibility = View.VISIBLE
                    reload()
                }
            })
            .build()
    }

    /**
     * The base reload runs first, then the old rows are dropped and the whole list is redrawn.
     */
    override fun reload() {
        super.reload()
        catalogItems.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * Unlike the error path, the EMPTY view gets no listener, so it offers no retry.
     */
    override fun onFailed() {
        hideLoading()
        ViewResponseControl.Builder(requireBinding().frameView)
            .responseType(ViewResponseControl.ResponseType.EMPTY)
            .build()
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentVideoBinding.inflate(inflater,container,false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Scroll listeners are removed while the binding still exists, and only then is the
        // binding released.
        requireBinding().recyclerView.clearOnScrollListeners()
        binding = null
    }

    override fun onStatusLoaded(videoId: Int, status: StatusLoader) {
        updateVideoStatus(videoId, status)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitleRes(R.string.catalog_title)
        val layoutManager = LinearLayoutManager(activity)
        requireBinding().recyclerView.layoutManager = layoutManager
        // Turning off the change animation keeps the frequent notifyItemChanged calls from
        // progress updates from animating each row.
        requireBinding().recyclerView.itemAnimator!!.changeDuration = 0L
        requireBinding().recyclerView.addOnScrollListener(createScrollListener(layoutManager))

        requireBinding().swipeRefresh.setColorSchemeResources(R.color.colorPrimaryDark)
        requireBinding().swipeRefresh.setOnRefreshListener(this)
        adapter.setPositionListener(object : OnCatalogPositionListener {
            override fun onVideoToggleDownload(groupPosition: Int, childPosition: Int, video: VKVideo) {
                // A video that is LOADING is paused, and any other status starts a download at the
                // video's current quality. If downloadService is null, nothing happens.
                if (video.status == StatusLoader.LOADING) {
                    downloadService?.pauseVideoDownload(video)
                } else {
                    downloadService?.startVideoDownload(video, video.quality)
                }
            }
            override fun onCatalogItemSelected(catalogObject: CatalogObject) {
                (activity as MainActivity?)!!.apply {
                    val detailFragment = CatalogDetailFragment.newInstance(catalogObject.id,catalogObject.name,catalogObject.next)
                    showFragment(detailFragment)
                }
            }
            override fun onVideoSave(groupPosition: Int, childPosition: Int, video: VKVideo) {
                // The dialog's callback runs later, after the user picks a size.
                Utils.showSizeDialog(context!!,video) { sizeDetailVideo ->
                    downloadService?.startVideoDownload(video,sizeDetailVideo.quality)
                    // The chosen quality is kept on the item so the rebound row shows it; both
                    // positions must still index catalogItems when the dialog returns.
                    catalogItems[groupPosition].videos[childPosition].quality = sizeDetailVideo.quality
                    adapter.notifyItemChanged(groupPosition)
                }
            }
            override fun onVideoLongPress(groupPosition: Int, childPosition: Int, video: VKVideo) {
                Utils.showVideoInfo(context!!,video)
            }
            override fun onVideoPlay(groupPosition: Int, childPosition: Int, video: VKVideo) {
                VideoPlayerHelper.playVideo(context!!,video)
            }
            override fun onVideoCancel(groupPosition: Int, childPosition: Int, video: VKVideo) {
                // The download is cancelled only after the user confirms, and then the group row
                // is redrawn.
                Utils.confirmCancelDownload(context!!,video){
                    downloadService?.cancelVideoDownload(video)
                    adapter.notifyItemChanged(groupPosition)
                }
            }
        })
        requireBinding().recyclerView.adapter = adapter
    }

    /**
     * When append is true, the insert range starts at the old size. For example, with 10 items and
     * 5 new ones, rows 10 to 14 are inserted. Otherwise the list is replaced and fully redrawn.
     */
    override fun onListLoaded(response: ArrayList<CatalogObject>, append: Boolean) {
        hideLoading()
        if (!append) {
            catalogItems.clear()
        }
        catalogItems.addAll(response)
        if (append) {
            adapter.notifyItemRangeInserted(catalogItems.size - response.size, response.size)
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Each progress tick also forces the status to LOADING. The row updated is the group's index,
     * so the whole group row rebinds.
     */
    override fun onProgress(videoId: Int, progress: Float, speed: String?) {
        // Only the first catalog containing the video is updated
        catalogs@ for (catalog in catalogItems) {
            for (video in catalog.videos) {
                if (video.id == videoId) {
                    video.status = StatusLoader.LOADING
                    video.progress = progress
                    video.speed = speed
                    adapter.notifyItemChanged(catalogItems.indexOf(catalog))
                    break@catalogs
                }
            }
        }
    }

    override fun onStateChanged(videoId: Int) {
        updateVideoStatus(videoId, StatusLoader.SUCCESS)
    }

    /**
     * A null status throws here. The search stops at the first video with a matching id.
     */
    private fun updateVideoStatus(videoId: Int,status: StatusLoader?){
        catalogs@ for (catalog in catalogItems){
            for (video in catalog.videos){
                if (video.id == videoId){
                    video.status = status!!
                    adapter.notifyItemChanged(catalogItems.indexOf(catalog))
                    break@catalogs
                }
            }
        }
    }
}

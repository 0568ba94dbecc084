/*
 * Shows a paged list of an owner's videos, optionally limited to one album, and reflects download
 * state on each row. Arguments from the factories are read lazily, buildRequest asks video.get for
 * a page, and onListLoaded appends to or replaces the videos list that the adapter shows. As a
 * DownloadListener it receives status, progress and completion events keyed by video id; it
 * updates the matching item's fields and redraws only that row. Row actions reach an
 * OnPositionListener created in onViewCreated, which drives downloadService, dialogs and playback.
 * The listener and the binding are released in onDestroyView.
 */
package com.mad.videovk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.mad.videovk.R
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.databinding.FragmentVideoPaddingBinding
import com.mad.videovk.fragment.abstracts.AbstractResponse
import com.mad.videovk.fragment.adapter.VideoAdapter
import com.mad.videovk.listeners.ActionCallback
import com.mad.videovk.listeners.OnPositionListener
import com.mad.videovk.listeners.UiListener
import com.mad.videovk.service.DownloadListener
import com.mad.videovk.util.Utils
import com.mad.videovk.util.VideoPlayerHelper
import com.mad.videovk.view.ViewResponseControl
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.model.VKApiVideo

class VideoFragment : AbstractResponse<VKVideo>(), DownloadListener {

    companion object {
        /**
         * Also stores a title and an album id; VideoAlbumFragment uses this factory to open one
         * album, with isTabs false.
         */
        fun newInstance(title: String?, albumId: String?, id: String?, isTabs: Boolean): Fragment {
            return VideoFragment().apply {
                Bundle().apply {
                    putString("title", title)
                    putString("album_id", albumId)
                    putString("id", id)
                    putBoolean("isTabs", isTabs)
                }.also { arguments = it }
            }
        }

        /**
         * Stores no title and no album id, so albumId is null in the request and onViewCreated
         * sets no title.
         */
        fun newInstanceById(id: String?, isTabs: Boolean): Fragment {
            return VideoFragment().apply {
                Bundle().apply {
                    putString("id", id)
                    putBoolean("isTabs", isTabs)
                }.also { arguments = it }
            }
        }
    }

    /**
     * Kept as a field so it can be cleared in onDestroyView; the adapter is given the same object.
     */
    private var positionListener: OnPositionListener? = null
    private val videos: ArrayList<VKVideo> = ArrayList()
    private val adapter: VideoAdapter by lazy { VideoAdapter(videos) }

    private val ownerId: String? by lazy { requireArguments().getString("id", null) }
    private val albumId by lazy { requireArguments().getString("album_id", null) }
    private val isTabs by lazy { requireArguments().getBoolean("isTabs", false) }

    private var binding: FragmentVideoPaddingBinding? = null

    /**
     * owner_id and album_id come from the arguments and either may be null; offset and count
     * select one page.
     */
    override fun buildRequest(offset: Int, limit: Int): VKRequest {
        return VKRequest(
            "video.get", VKParameters.from(
                "owner_id", ownerId,
                "album_id", albumId,
                "offset", offset,
                "count", limit
            ),
            VKApiVideo::class.java
        )
    }

    /**
     * Shows a failure view in frameView with a retry that shows the progress bar again and reloads
     * through refresh.
     */
    override fun onVkError(error: VKError) {
        hideLoading()
        ViewResponseControl.Builder(binding!!.frameView)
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

    /**
     * After the base refresh, the list is emptied and the adapter redrawn at once, so old rows
     * disappear before new data arrives.
     */
    override fun refresh() {
        super.refresh()
        videos.clear()
        adapter.notifyDataSetChanged()
    }

    override fun onFailed() {
        hideLoading()
        ViewResponseControl.Builder(binding!!.frameView).responseType(ViewResponseControl.ResponseType.EMPTY)
            .build()
    }

    /**
     * Items are matched by video id, not by position, and events for ids that are not in the list
     * are ignored. The row index is looked up again for the notification.
     */
    override fun onStatusLoaded(id: Int, statusLoader: StatusLoader) {
        val video = videos.firstOrNull {
            it.id == id
        }
        video?.let { v ->
            v.status = statusLoader
            adapter.notifyItemChanged(videos.indexOf(video))
        }
    }

    /**
     * Any progress event also marks the item LOADING and stores the speed text for its row.
     */
    override fun onProgress(id: Int, progress: Float, speed: String?) {
        val video = videos.firstOrNull { it.id == id }
        video?.let {
            it.status = StatusLoader.LOADING
            it.progress = progress
            it.speed = speed
            adapter.notifyItemChanged(videos.indexOf(video))
        }
    }

    override fun onListLoaded(response: ArrayList<VKVideo>, append: Boolean) {
        // Results that arrive while the fragment is not added are ignored.
        if (!isAdded) return
        hideLoading()
        if (!append) {
            videos.clear()
            videos.addAll(response)
        } else videos.addAll(response)
        // With 15 videos already shown and 15 new ones, size becomes 30 and rows 15 to 29 are
        // inserted; a replacing load redraws everything.
        if (append) adapter.notifyItemRangeInserted(
            videos.size - response.size,
            response.size
        ) else adapter.notifyDataSetChanged()
    }

    /**
     * A state change is treated as completion: the matching video is set to SUCCESS.
     */
    override fun onStateChanged(id: Int) {
        val video = videos.find { it.id == id }
        video?.let { v ->
            v.status = StatusLoader.SUCCESS
            adapter.notifyItemChanged(videos.indexOf(video))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentVideoPaddingBinding.inflate(inflater, container, false)
        // Tabs hide the toolbar included in the layout.
        if (isTabs) binding!!.toolbar.toolbar.visibility = View.GONE
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.recyclerView.clearOnScrollListeners()
        // The listener refers to this fragment and its list, so it is released together with the
        // binding when the view goes away.
        positionListener = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A title is set only when the bundle has a title key, which newInstance always writes and
        // newInstanceById never does.
        if (arguments?.containsKey("title") == true) setTitle(
            requireArguments().getString("title")
        )

        binding!!.recyclerView.layoutManager = LinearLayoutManager(activity)
        // Change animations take zero time, so the many notifyItemChanged calls from progress
        // events redraw rows in place without a crossfade.
        binding!!.recyclerView.itemAnimator?.changeDuration = 0L
        binding!!.recyclerView.addOnScrollListener(
            createScrollListener(
                binding!!.recyclerView.layoutManager as LinearLayoutManager
            )
        )

        binding!!.swipeRefresh.setColorSchemeResources(R.color.colorAccent)
        binding!!.swipeRefresh.setOnRefreshListener(this)
        binding!!.recyclerView.adapter = adapter

        positionListener = object : OnPositionListener {
            override fun onSave(item: VKVideo) {
                // the third parameter keeps its default value
                Utils.showSizeDialog(context!!, item) {
                    // The download starts with the quality picked in the dialog; if
                    // downloadService is null, nothing starts.
                    downloadService?.startVideoDownload(item, it.quality)
                    // The list entry with the same id gets the chosen quality. If no entry matches,
                    // nothing changes.
                    videos.find { it.id == item.id }.apply {
                        this?.quality = it.quality
                    }
                    adapter.notifyItemChanged(videos.indexOf(item))
                }
            }

            override fun onToggleDownload(item: VKVideo) {
                // The row button toggles: a running download is paused, and any other status
                // starts a download with the item's stored quality.
                if (item.status == StatusLoader.LOADING) {
                    downloadService?.pauseVideoDownload(item)
                } else {
                    downloadService?.startVideoDownload(item, item.quality)
                }
            }

            override fun onRemove(item: VKVideo) {
                // The download is cancelled only after the user confirms.
                Utils.confirmCancelDownload(context!!, item) {
                    downloadService?.cancelVideoDownload(item)
                    adapter.notifyItemChanged(videos.indexOf(item))
                }
            }

            override fun onMore(item: VKVideo) {
                Utils.showMoreDialog(context!!, item, Utils.ActionType.MY_VIDEO, object : ActionCallback {
                    override fun onAction() {
                        // If the item is still in the list, only its row is removed; otherwise the
                        // whole list is redrawn.
                        val position = videos.indexOf(item)
                        if (position != -1) {
                            videos.removeAt(position)
                            adapter.notifyItemRemoved(position)
                        } else adapter.notifyDataSetChanged()
                    }
                })
            }

            override fun onPlay(item: VKVideo) {
                VideoPlayerHelper.playVideo(context!!, item)
            }
        }

        // Gives the listener to the adapter so that row actions reach the handlers above.
        adapter.positionListener = positionListener
    }

    /**
     * Hides both loading indicators; binding must still be set, because onDestroyView sets it to
     * null.
     */
    private fun hideLoading() {
        binding!!.progressBar.visibility = View.GONE
        binding!!.swipeRefresh.isRefreshing = false
    }
}

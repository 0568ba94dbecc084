/*
 * Shows the video attachments of one chat's message history as a list and lets the user download,
 * pause, cancel, play or remove them. The arguments set in newInstance are read lazily and feed
 * createRequest, which asks messages.getHistoryAttachments for one page of videos; onListLoaded
 * then replaces or extends the shared videos list and notifies the adapter. Download callbacks
 * (onStatusLoaded, onProgress, onStateChanged) look up a video by id in that same list, change its
 * fields in place and refresh its row. The binding exists only between onCreateView and
 * onDestroyView, so every view access must fall inside that window.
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
import com.mad.videovk.fragment.abstracts.AbstractChatResponse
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

class ChatFragment: AbstractChatResponse<VKVideo>(), DownloadListener {

    private var binding: FragmentVideoPaddingBinding? = null

    /**
     * Throws if read outside the view's lifetime, before onCreateView or after onDestroyView has
     * set binding to null.
     */
    private val requireBinding get() = binding!!

    /**
     * The adapter is given this same list instance, so every change made here must be followed by
     * a matching notify call on the adapter.
     */
    private val videos = ArrayList<VKVideo>()
    private val videoAdapter by lazy {
        VideoAdapter(videos)
    }

    /**
     * Read on first use from the arguments bundle; getLong returns 0 when the key is absent, so
     * the fragment has to be created through newInstance.
     */
    private val peerId: Long by lazy {
        return@lazy requireArguments().getLong("id")
    }

    private val lastCmid: Long by lazy {
        return@lazy requireArguments().getLong("lastCMI")
    }

    /**
     * Bundle.getString falls back to "Chat" both when the key is missing and when newInstance
     * stored a null title.
     */
    private val title by lazy {
        return@lazy requireArguments().getString("title", "Chat")
    }

    private var positionListener: OnPositionListener? = null

    /**
     * Asks for video attachments only: count items starting at offset, anchored at lastCmid in the
     * history of peerId, with results parsed as VKApiVideo.
     */
    override fun createRequest(offset: Int, count: Int): VKRequest {
        return VKRequest(
            "messages.getHistoryAttachments",
            VKParameters.from(
                "offset", offset,
                "count", count,
                "extended", 1,
                "attachment_types", "video",
                "cmid", lastCmid,
                "peer_id", peerId
            ),
            VKApiVideo::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = FragmentVideoPaddingBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run after super but before binding is set to null, because requireBinding throws
        // once binding is null.
        requireBinding.recyclerView.clearOnScrollListeners()
        positionListener = null
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(title)
        requireBinding.recyclerView.layoutManager = LinearLayoutManager(activity)
        (requireBinding.recyclerView.itemAnimator)?.changeDuration = 0
        requireBinding.recyclerView.addOnScrollListener(createScrollListener(
            requireBinding.recyclerView.layoutManager as LinearLayoutManager
        ))
        requireBinding.swipeRefresh.setColorSchemeResources(R.color.colorPrimary)
        requireBinding.swipeRefresh.setOnRefreshListener(this)
        requireBinding.recyclerView.adapter = videoAdapter

        positionListener = object: OnPositionListener {
            override fun onSave(item: VKVideo) {
                // After a size is picked, the download starts and the chosen quality is stored on
                // the list entry, so a later onToggleDownload resumes with that same quality.
                Utils.showSizeDialog(context!!, item) { sizeDetailVideo ->
                    this@ChatFragment.downloadService?.startVideoDownload(item, sizeDetailVideo.quality)
                    this@ChatFragment.videos.find { vkVideo -> vkVideo.id == item.id}?.quality = sizeDetailVideo.quality
                    videoAdapter.notifyItemChanged(this@ChatFragment.videos.indexOf(item))
                }
            }

            override fun onToggleDownload(item: VKVideo) {
                // Any status other than LOADING restarts the download with item.quality, which is
                // the value saved by onSave.
                if (item.status === StatusLoader.LOADING) {
                    this@ChatFragment.downloadService?.pauseVideoDownload(item)
                } else {
                    this@ChatFragment.downloadService?.startVideoDownload(item, item.quality)
                }
            }

            override fun onRemove(item: VKVideo) {
                Utils.confirmCancelDownload(context!!, item) {
                    this@ChatFragment.downloadService?.cancelVideoDownload(item)
                    videoAdapter.notifyItemChanged(this@ChatFragment.videos.indexOf(item))
                }
            }

            override fun onMore(item: VKVideo) {
                // onAction removes the row at the item's current index; if the item is no longer
                // in the list, the whole adapter is refreshed instead.
                Utils.showMoreDialog(context!!, item, Utils.ActionType.MY_VIDEO, object : ActionCallback {
                    override fun onAction() {
                        val position = this@ChatFragment.videos.indexOf(item)
                        if (position != -1) {
                            this@ChatFragment.videos.removeAt(position)
                            videoAdapter.notifyItemRemoved(position)
                        } else {
                            videoAdapter.notifyDataSetChanged()
                        }
                    }
                })
            }

            override fun onPlay(item: VKVideo) {
                VideoPlayerHelper.playVideo(context!!, item)
            }

        }
        this.videoAdapter.positionListener = positionListener
    }

    /**
     * Covers frameView with a failure view whose retry shows the progress bar again and calls
     * reload.
     */
    override fun onVkError(error: VKError) {
        hideLoading()
        ViewResponseControl.Builder(requireBinding.frameView)
            .error(error)
            .responseType(ViewResponseControl.ResponseType.FAIL)
            .listener(object : UiListener() {
                override fun onUpdate() {
                    requireBinding.progressBar.visibility = View.VISIBLE
                    this@ChatFragment.reload()
                }
            })
            .build()
    }

    /**
     * Empties the list right after the base handling, so the old rows disappear until onListLoaded
     * delivers new data.
     */
    override fun onRefresh() {
        super.onRefresh()
        videos.clear()
        videoAdapter.notifyDataSetChanged()
    }

    /**
     * Shows the empty-state view, unlike onVkError, which shows the failure view with a retry.
     */
    override fun onFailed() {
        hideLoading()
        ViewResponseControl.Builder(requireBinding.frameView)
            .responseType(ViewResponseControl.ResponseType.EMPTY)
            .build()
    }

    /**
     * The match is by id, not by reference; ids that are not in the list are ignored.
     */
    override fun onStatusLoaded(id: Int, status: StatusLoader) {
        val videoNeedUpdate = videos.find {
            video -> video.id == id
        }

        videoNeedUpdate?.let {video ->
            video.status = status
            videoAdapter.notifyItemChanged(videos.indexOf(video))
        }
    }

    override fun onProgress(id: Int, progress: Float, speed: String?) {
        val videoNeedUpdate = videos.find {video -> video.id == id}

        // Any progress report forces the status to LOADING, so a tap in onToggleDownload then
        // pauses the download.
        videoNeedUpdate?.let {
            it.status = StatusLoader.LOADING
            it.progress = progress
            it.setSpeed(speed)
            videoAdapter.notifyItemChanged(videos.indexOf(it))
        }
    }

    private fun hideLoading() {
        requireBinding.progressBar.visibility = View.GONE
        requireBinding.swipeRefresh.isRefreshing = false
    }

    override fun onListLoaded(list: ArrayList<VKVideo>, append: Boolean) {
       // Drops results that arrive after the fragment is detached, when view access through
       // requireBinding could throw.
       if (!isAdded) return

       hideLoading()
        if (!append) {
            videos.clear()
            videos.addAll(list)
        } else {
            videos.addAll(list)
        }

        if (append) {
            // Example: with 20 rows and 10 appended, videos.size is 30, so the insertion starts at
            // position 20 with a count of 10.
            videoAdapter.notifyItemRangeInserted(videos.size - list.size, list.size)
        } else {
            videoAdapter.notifyDataSetChanged()
        }
    }

    override fun onStateChanged(id: Int) {
        // Sets the matching video to SUCCESS whatever its previous status was.
        val changed = videos.find {video -> video.id == id}
        changed?.let {
            it.status = StatusLoader.SUCCESS
            videoAdapter.notifyItemChanged(videos.indexOf(it))
        }
    }

    companion object {
        /**
         * The keys written here ("title", "id", "lastCMI") must match exactly the ones read by the
         * lazy fields.
         */
        fun newInstance(id: Long, lastCmid: Long, title: String?): Fragment {
            val arguments = Bundle()
            arguments.putString("title", title)
            arguments.putLong("id", id)
            arguments.putLong("lastCMI", lastCmid)
            val fragment = ChatFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

}

/*
 * Shows the user's favorited videos in a paged list and keeps each row's download state current.
 * Pages come from a fave.get request filtered to videos, and each loaded page either replaces or
 * extends the shared videos list before the adapter is told which rows changed. Download callbacks
 * find a row by video id, update its status or progress, and redraw only that row. Row actions
 * from the adapter open dialogs that start, pause or cancel downloads through downloadService, or
 * drop an entry. The binding exists only between onCreateView and onDestroyView, and the !! getter
 * throws if it is read outside that window.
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
import com.mad.videovk.fragment.abstracts.AbstractFavoriteResponse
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

class FavoriteFragment : AbstractFavoriteResponse(), DownloadListener {

    companion object {
        /**
         * Passes an empty arguments Bundle, because the favorites request takes no id.
         */
        fun newInstance(): Fragment {
            return FavoriteFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }

    private var _binding: FragmentVideoPaddingBinding? = null
    /**
     * Non-null access to _binding; throws once onDestroyView has set it to null.
     */
    private val binding get() = _binding!!

    /**
     * The adapter holds this same list, so every change here must be followed by a matching notify
     * call on videoAdapter.
     */
    private val videos = arrayListOf<VKVideo>()
    /**
     * The lazy adapter lives as long as the fragment, so the same adapter and list are reattached
     * to each new RecyclerView in onViewCreated.
     */
    private val videoAdapter by lazy {
        VideoAdapter(this.videos)
    }

    /**
     * Shows a failure panel with the error over frameView; its retry action shows the spinner
     * again and calls reset().
     */
    override fun onVkError(error: VKError) {
        hideLoading()
        ViewResponseControl.Builder(binding.frameView)
            .error(error)
            .responseType(ViewResponseControl.ResponseType.FAIL)
            .listener(object : UiListener() {
                override fun onUpdate() {
                    binding.progressBar.visibility = View.VISIBLE
                    reset()
                }
            })
            .build()
    }

    /**
     * Unlike onVkError, shows the EMPTY panel with no error and no retry listener.
     */
    override fun onFailed() {
        hideLoading()
        ViewResponseControl.Builder(binding.frameView)
            .responseType(ViewResponseControl.ResponseType.EMPTY)
            .build()
    }

    override fun onListLoaded(response: ArrayList<VKVideo>, append: Boolean) {
        hideLoading()
        if (!append) videos.clear()
        videos.addAll(response)

        // append decides between extending and replacing the list. Example: with 20 rows shown and
        // a 20-item page appended, the list holds 40 and rows 20 to 39 are reported as inserted.
        if (append) {
            videoAdapter.notifyItemRangeInserted(videos.size - response.size, response.size)
        } else {
            videoAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Pages the favorites endpoint by offset and count, and the response is parsed as VKApiVideo.
     */
    override fun buildRequest(offset: Int, count: Int): VKRequest {
        val params = VKParameters.from(
            "item_type", "video",
            "offset", offset,
            "count", count
        )
        return VKRequest("fave.get", params, VKApiVideo::class.java)
    }

    /**
     * Empties the list right after super.onRefresh(), so no rows show until the next onListLoaded
     * fills it.
     */
    override fun onRefresh() {
        super.onRefresh()
        videos.clear()
        videoAdapter.notifyDataSetChanged()
    }

    /**
     * Matches by id, not by object; an id with no row in the current list is ignored. Each tick
     * sets LOADING together with the new progress and speed.
     */
    override fun onProgress(id: Int, progress: Float, speed: String?) {
        videos.firstOrNull { it.id == id }?.apply {
            status = StatusLoader.LOADING
            this.progress = progress
            setSpeed(speed)
            videoAdapter.notifyItemChanged(videos.indexOf(this))
        }
    }

    /**
     * Receives only an id and treats the change as completion by setting SUCCESS.
     */
    override fun onStateChanged(id: Int) {
        videos.firstOrNull { it.id == id }?.apply {
            status = StatusLoader.SUCCESS
            videoAdapter.notifyItemChanged(videos.indexOf(this))
        }
    }

    /**
     * Copies whatever status the caller reports, then redraws that row.
     */
    override fun onStatusLoaded(id: Int, status: StatusLoader) {
        videos.firstOrNull { it.id == id }?.apply {
            this.status = status
            videoAdapter.notifyItemChanged(videos.indexOf(this))
        }
    }

    /**
     * Stops both indicators, the progressBar and the swipe-refresh spinner, because either one may
     * be showing when a response arrives.
     */
    private fun hideLoading() {
        binding.progressBar.visibility = View.GONE
        binding.swipeRefresh.isRefreshing = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentVideoPaddingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before _binding is cleared, because the binding getter throws afterwards.
        binding.recyclerView.clearOnScrollListeners()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleRes(R.string.favorite_video)

        val layoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = layoutManager
        // A zero change duration lets the frequent notifyItemChanged calls from progress ticks
        // redraw without a change animation.
        binding.recyclerView.itemAnimator!!.changeDuration = 0L
        binding.recyclerView.addOnScrollListener(getEndlessRecyclerOnScrollListener(layoutManager))
        binding.swipeRefresh.setColorSchemeResources(R.color.colorPrimary)
        binding.swipeRefresh.setOnRefreshListener(this)

        videoAdapter.positionListener = object : OnPositionListener {
            override fun onSave(item: VKVideo) {
                // The quality chosen in the dialog both starts the download and is kept on the
                // row, where onToggleDownload later reads it.
                Utils.showSizeDialog(context!!, item) { sizeDetailVideo ->
                    downloadService?.startVideoDownload(item, sizeDetailVideo.quality)
                    // Stores the chosen quality on the list entry with the same id, which may be a
                    // different object.
                    videos.firstOrNull { it.id == item.id }?.apply {
                        quality = sizeDetailVideo.quality
                    }
                    videoAdapter.notifyItemChanged(videos.indexOf(item))
                }
            }

            override fun onToggleDownload(item: VKVideo) {
                // Acts as a pause/resume switch: a LOADING item is paused, and any other status
                // restarts the download with the quality stored on the item.
                if (item.status == StatusLoader.LOADING) {
                    downloadService?.pauseVideoDownload(item)
                } else {
                    downloadService?.startVideoDownload(item, item.quality)
                }
            }

            override fun onRemove(item: VKVideo) {
                // Cancels only after the user confirms, then redraws the item's row.
                Utils.confirmCancelDownload(context!!, item) {
                    downloadService?.cancelVideoDownload(item)
                    videoAdapter.notifyItemChanged(videos.indexOf(item))
                }
            }

            override fun onMore(item: VKVideo) {
                Utils.showMoreDialog(
                    context = context!!,
                    item = item,
                    type = Utils.ActionType.BOOKMARK,
                    callback = object : ActionCallback {
                        override fun onAction() {
                            // Removes the video after the bookmark action; if it is no longer in
                            // the list (-1), the whole list is redrawn instead.
                            val position = videos.indexOf(item)
                            if (position != -1) {
                                videos.removeAt(position)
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
        binding.recyclerView.adapter = videoAdapter
    }

}

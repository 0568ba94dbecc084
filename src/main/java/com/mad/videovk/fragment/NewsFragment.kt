/*
 * Shows a paged news feed of wall posts with their videos in a RecyclerView, and also acts as a
 * download listener for those videos. Each page comes from a newsfeed.get request built from a
 * paging cursor and count. Results arrive in onListLoaded, and failures arrive in onFailed or
 * onVkError. The items list is the same instance the adapter draws from, so every change to it is
 * followed by a notify call. Download events find a video by id, update its status or progress in
 * place, and repaint the post's row on the main looper. Taps on a video are turned into calls on
 * downloadService.
 */
package com.mad.videovk.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.mad.videovk.MainActivity
import com.mad.videovk.R
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.api.wall.WallObject
import com.mad.videovk.databinding.FragmentVideoBinding
import com.mad.videovk.fragment.abstracts.AbstractNewsFeedResponse
import com.mad.videovk.fragment.adapter.WallNewsAdapter
import com.mad.videovk.fragment.interfaces.OnWallPositionListener
import com.mad.videovk.fragment.tabs.FragmentTabsPageVideo
import com.mad.videovk.listeners.UiListener
import com.mad.videovk.service.DownloadListener
import com.mad.videovk.util.Utils
import com.mad.videovk.util.VideoPlayerHelper
import com.mad.videovk.view.ViewResponseControl
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.model.VKApiPost

class NewsFragment : AbstractNewsFeedResponse<WallObject>(), DownloadListener {
    /**
     * fetch id of group or user
     */
    private val id: String? by lazy { requireArguments().getString("id") }

    private var _binding: FragmentVideoBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView. Outside that window the !! throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Lazy, so it is created on first use, after the items list below is already set in the
     * constructor. It shares that same list. A click on an owner casts the activity to
     * MainActivity and opens a video tabs page for that owner's id and name.
     */
    private val newsAdapter: WallNewsAdapter by lazy {
        WallNewsAdapter(items, {
            (activity as MainActivity).openFragment(FragmentTabsPageVideo.newInstance(it.id.toString(), it.name))
        })
    }

    private val items = ArrayList<WallObject>()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = FragmentVideoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The scroll listener is built around this view's layout manager, so it is removed before
        // the binding is dropped.
        binding.recyclerView.clearOnScrollListeners()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleRes(R.string.video_news)

        val llm = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = llm
        // With a zero change duration, the frequent notifyItemChanged calls caused by progress
        // events redraw rows without a change animation.
        binding.recyclerView.itemAnimator!!.changeDuration = 0
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.addOnScrollListener(createScrollListener(llm))
        binding.swipeRefresh.setColorSchemeResources(R.color.colorAccent)
        binding.swipeRefresh.setOnRefreshListener(this)
        newsAdapter.setPositionListener(object : OnWallPositionListener {
            override fun onVideoToggleDownload(wallPosition: Int, videoPosition: Int, video: VKVideo) {
                // A video that is loading is paused, and a video in any other status is started at
                // its stored quality. When downloadService is null, nothing happens.
                if (video.status == StatusLoader.LOADING) {
                    downloadService?.pauseVideoDownload(video)
                } else {
                    downloadService?.startVideoDownload(video, video.quality)
                }
            }

            override fun onVideoLongPress(wallPosition: Int, videoPosition: Int, video: VKVideo) {
                Utils.showVideoInfo(context!!, video)
            }

            override fun onVideoCancel(wallPosition: Int, videoPosition: Int, video: VKVideo) {
                // The cancel runs only after the user confirms. The row is then repainted so it
                // shows the new state.
                Utils.confirmCancelDownload(context!!, video) {
                    downloadService?.cancelVideoDownload(video)
                    newsAdapter.notifyItemChanged(wallPosition)
                }
            }

            override fun onVideoPlay(wallPosition: Int, videoPosition: Int, video: VKVideo) {
                VideoPlayerHelper.playVideo(context!!, video)
            }

            override fun onVideoSave(wallPosition: Int, videoPosition: Int, video: VKVideo) {
                // The chosen quality starts the download and is also stored on the video. A later
                // toggle then restarts it at that quality, because the toggle reads video.quality.
                Utils.showSizeDialog(context!!, video) {
                    downloadService?.startVideoDownload(video, it.quality)
                    items[wallPosition].videos[videoPosition].quality = it.quality
                    newsAdapter.notifyItemChanged(wallPosition)
                }
            }
        })

        binding.recyclerView.adapter = newsAdapter
    }

    /**
     * startFrom is the paging cursor, and the filter limits the feed to posts.
     */
    override fun buildRequest(startFrom: String, count: Int): VKRequest {
        return VKRequest("newsfeed.get",
                VKParameters.from(
                        "owner_id", id,
                        "filters", "post",
                        "start_from", startFrom, "count", count),
                VKApiPost::class.java)
    }

    override fun onFailed() {
        binding.progressBar.visibility = View.GONE
        binding.swipeRefresh.isRefreshing = false
        // Hides both loading indicators and shows the EMPTY state in frameView.
        ViewResponseControl.Builder(binding.frameView)
                .responseType(ViewResponseControl.ResponseType.EMPTY)
                .build()
    }

    override fun onVkError(error: VKError) {
        binding.progressBar.visibility = View.GONE
        binding.swipeRefresh.isRefreshing = false
        // Shows the FAIL state with the error. Its retry listener shows the progress bar again and
        // calls refresh.
        ViewResponseControl.Builder(binding.frameView)
                .error(error)
                .responseType(ViewResponseControl.ResponseType.FAIL)
                .listener(object : UiListener() {
                    override fun onUpdate() {
                        binding.progressBar.visibility = View.VISIBLE
                        refresh()
                    }
                })
                .build()
    }

    /**
     * A fresh load replaces the list and an appended page extends it. For example, with 20 items
     * and a 10-item page, the size becomes 30, so the inserted range starts at 30 - 10 = 20 and
     * covers 10 rows.
     */
    override fun onListLoaded(response: ArrayList<WallObject>, append: Boolean) {
        binding.progressBar.visibility = View.GONE
        binding.swipeRefresh.isRefreshing = false
        if (!append) {
            items.clear()
        }

        items.addAll(response)

        if (append) {
            newsAdapter.notifyItemRangeInserted(items.size - response.size, response.size)
        } else {
            newsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Scans every post and its videos. The return leaves the whole method at the first match, so
     * only the first post holding that video id is updated. The notify is posted to the main
     * looper so the adapter is only touched on the UI thread. The row index is looked up when the
     * posted task runs.
     */
    override fun onStatusLoaded(videoId: Int, status: StatusLoader) {
        items.forEach {
            for (video in it.videos) {
                if (video.id == videoId) {
                    video.status = status
                    Handler(Looper.getMainLooper()).post { newsAdapter.notifyItemChanged(items.indexOf(it)) }
                    return
                }
            }
        }
    }

    /**
     * Any progress event forces the status to LOADING.
     */
    override fun onProgress(videoId: Int, progress: Float, speed: String?) {
        items.forEach {
            for (video in it.videos) {
                if (video.id == videoId) {
                    video.status = StatusLoader.LOADING
                    video.progress = progress
                    video.setSpeed(speed)
                    Handler(Looper.getMainLooper()).post { newsAdapter.notifyItemChanged(items.indexOf(it)) }
                    return
                }
            }
        }
    }

    /**
     * Marks the matching video as SUCCESS, using the same first-match scan and main-looper repaint
     * as above.
     */
    override fun onStateChanged(videoId: Int) {
        items.forEach {
            for (video in it.videos) {
                if (video.id == videoId) {
                    video.status = StatusLoader.SUCCESS
                    Handler(Looper.getMainLooper()).post { newsAdapter.notifyItemChanged(items.indexOf(it)) }
                    return
                }
            }
        }
    }

    /**
     * The list is emptied after the parent's refresh starts, so the old rows disappear while the
     * new first page loads.
     */
    override fun onRefresh() {
        super.onRefresh()
        items.clear()
        newsAdapter.notifyDataSetChanged()
    }

    companion object {

        fun newInstance(userId: String?): Fragment {
            val args = Bundle()
            args.putString("id", userId)
            val fragment = NewsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Shows a paged list of wall posts for one owner and lets the user play, inspect, download, pause
 * or cancel the videos attached to each post. The base class builds requests through createRequest
 * and hands back results through onListLoaded, onVkError or onFailed; those results fill the
 * shared walls list, which the adapter renders. Download callbacks find the matching video inside
 * walls, update it in place and post a single-row refresh to the main looper. Any callback can
 * arrive while the view is destroyed, so view access is guarded by _binding.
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
import com.mad.videovk.fragment.abstracts.AbstractWallResponse
import com.mad.videovk.fragment.adapter.WallNewsAdapter
import com.mad.videovk.fragment.interfaces.OnWallPositionListener
import com.mad.videovk.fragment.tabs.FragmentTabsPageVideo
import com.mad.videovk.listeners.UiListener
import com.mad.videovk.service.DownloadListener
import com.mad.videovk.util.Utils
import com.mad.videovk.util.VideoPlayerHelper
import com.mad.videovk.view.ViewResponseControl
import com.vk.sdk.api.VKApiConst
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.model.VKApiPost

class WallFragment : AbstractWallResponse<WallObject>(), DownloadListener {
    private var _binding: FragmentVideoBinding? = null

    /**
     * Read lazily from the arguments set by newInstance and sent as OWNER_ID; requireArguments
     * throws if the fragment was built without arguments.
     */
    private val ownerId by lazy { requireArguments().getString("id") }
    private val isTabs by lazy { requireArguments().getBoolean("isTabs", false) }

    private val walls = ArrayList<WallObject>()
    /**
     * The adapter holds the same walls list, so every change to walls must be followed by a
     * matching notify call. Tapping a post opens its video tabs through the host, which must be a
     * MainActivity or the cast fails.
     */
    private val adapter by lazy {
        WallNewsAdapter(walls, { wallObject ->
            (activity as MainActivity).openFragment(
                FragmentTabsPageVideo.newInstance(wallObject.id.toString(), wallObject.name)
            )
        })
    }

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Updates only the first post holding a video with this id, because of the break. The refresh
     * is posted to the main looper so the adapter is notified from the main thread.
     */
    private fun updateVideoStatus(id: Int, state: StatusLoader) {
        for (wallObject in walls) {
            val vkVideo =
                wallObject.videos.find { video -> video.id == id } ?: continue

            vkVideo.status = state
            Handler(Looper.getMainLooper()).post { adapter.notifyItemChanged(walls.indexOf(wallObject)) }
            break
        }
    }

    private fun hideLoading() {
        // Skipped when the fragment has no view, as while it waits on the back stack, because a
        // late load result would otherwise touch the view.
        if (_binding != null) {
            binding.progressBar.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Offset and count come from the base class's paging. EXTENDED is "1" so the response can
     * include owner details beside the posts.
     */
    override fun createRequest(offset: Int, count: Int): VKRequest {
        return VKRequest(
            "wall.get",
            VKParameters.from(
                VKApiConst.OWNER_ID,
                ownerId,
                VKApiConst.EXTENDED,
                "1",
                VKApiConst.OFFSET,
                offset,
                VKApiConst.COUNT,
                count
            ),
            VKApiPost::class.java
        )
    }

    override fun onVkError(error: VKError) {
        // The loading indicators are cleared even when the view is gone, because hideLoading
        // checks for the view itself.
        hideLoading()
        if (_binding == null) return

        ViewResponseControl.Builder(binding.frameView)
            .error(error)
            .responseType(ViewResponseControl.ResponseType.FAIL)
            .listener(object : UiListener() {
                // The retry button shows the spinner again before asking the base class to reload.
                override fun onUpdate() {
                    binding.progressBar.visibility = View.VISIBLE
                    reload()
                }
            })
            .build()
    }

    override fun onFailed() {
        hideLoading()
        if (_binding == null) return
        ViewResponseControl.Builder(binding.frameView)
            .responseType(ViewResponseControl.ResponseType.EMPTY)
            .build()
    }

    override fun onListLoaded(response: ArrayList<WallObject>, append: Boolean) {
        hideLoading()

        // A fresh load replaces the list and an appended page extends it.
        if (!append) walls.clear()
        walls.addAll(response)

        if (append) {
            // Example: with 20 posts and a response of 10, walls holds 30 and the insert covers
            // positions 20 to 29.
            adapter.notifyItemRangeInserted(walls.size - response.size, response.size)
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onStateChanged(id: Int) {
        updateVideoStatus(id, StatusLoader.SUCCESS)
    }

    override fun onStatusLoaded(id: Int, status: StatusLoader) {
        updateVideoStatus(id, status)
    }

    /**
     * Uses the same lookup as updateVideoStatus, and also forces LOADING so a progress event alone
     * moves the row into the downloading state.
     */
    override fun onProgress(id: Int, progress: Float, speed: String?) {
        for (wallObject in walls) {
            val vkVideo = wallObject.videos.find { video -> video.id == id } ?: continue

            vkVideo.status = StatusLoader.LOADING
            vkVideo.progress = progress
            vkVideo.setSpeed(speed)
            Handler(Looper.getMainLooper()).post { adapter.notifyItemChanged(walls.indexOf(wallObject)) }
            break
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is set in onCreate because the adapter lives as long as the fragment, not
        // the view, so it survives view recreation.
        adapter.setPositionListener(object : OnWallPositionListener {
            override fun onVideoToggleDownload(wPosition: Int, vPosition: Int, video: VKVideo) {
                // Pauses a running download; otherwise it starts a download with the quality
                // already stored on the video.
                if (video.status == StatusLoader.LOADING) {
                    downloadService?.pauseVideoDownload(video)
                } else {
                    downloadService?.startVideoDownload(video, video.quality)
                }
            }

            override fun onVideoLongPress(wPosition: Int, vPosition: Int, video: VKVideo) {
                // context!! throws if the fragment is detached when the callback fires.
                Utils.showVideoInfo(context!!, video)
            }

            override fun onVideoCancel(wPosition: Int, vPosition: Int, video: VKVideo) {
                Utils.confirmCancelDownload(context!!, video) {
                    downloadService?.cancelVideoDownload(video)
                    adapter.notifyItemChanged(wPosition)
                }
            }

            override fun onVideoPlay(wPosition: Int, vPosition: Int, video: VKVideo) {
                VideoPlayerHelper.playVideo(context!!, video)
            }

            override fun onVideoSave(wPosition: Int, vPosition: Int, video: VKVideo) {
                Utils.showSizeDialog(context!!, video) {
                    downloadService?.startVideoDownload(video, it.quality)
                    // Storing the chosen quality lets a later restart through onVideoToggleDownload reuse
                    // it.
                    walls[wPosition].videos[vPosition].quality = it.quality
                    adapter.notifyItemChanged(wPosition)
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentVideoBinding.inflate(inflater, container, false)

        // When hosted inside tabs, the fragment's own toolbar is hidden.
        if (isTabs) {
            binding.toolbar.toolbar.visibility = View.GONE
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the scroll listener that onViewCreated adds, so a recreated view does not keep
        // an old one alongside its new one.
        binding.recyclerView.clearOnScrollListeners()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleRes(R.string.video_list)
        val layoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = layoutManager
        // With no change animation, the frequent single-row refreshes from progress updates redraw
        // without animating.
        binding.recyclerView.itemAnimator?.changeDuration = 0
        binding.recyclerView.addOnScrollListener(createScrollListener(layoutManager))
        binding.swipeRefresh.setColorSchemeResources(R.color.colorAccent)
        binding.swipeRefresh.setOnRefreshListener(this)
        // The adapter is attached last and reused on every new view, so posts already in walls
        // reappear without another load.
        binding.recyclerView.adapter = adapter
    }

    companion object {
        /**
         * Both values go into the arguments bundle, where ownerId and isTabs read them back
         * lazily.
         */
        fun newInstance(id: String?, isTabs: Boolean): Fragment {
            val arguments = Bundle()
            arguments.putString("id", id)
            arguments.putBoolean("isTabs", isTabs)
            val fragment = WallFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        // The old posts are removed straight away instead of waiting for the next onListLoaded to
        // replace them.
        walls.clear()
        adapter.notifyDataSetChanged()
    }
}

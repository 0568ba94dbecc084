/*
 * Shows the download queue. reloadQueue rebuilds a list from the DownloadCacheORM table, highest
 * id first, and InQueueAdapter shares that same list. The DownloadListener callbacks then patch
 * single rows by video id as status and progress arrive, and a finished download is removed.
 * Whenever the list ends up empty, an EMPTY ViewResponseControl is built over the container. Row
 * actions call the download service to pause, resume or cancel; cancel also drops the row and
 * posts a menu update with DBHelper.sizeVideo.
 */
package com.mad.videovk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.activeandroid.query.Select
import com.mad.videovk.VideoVKApp
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.databinding.FragmentDownloadBinding
import com.mad.videovk.event.BusEvents
import com.mad.videovk.fragment.abstracts.BaseFragment
import com.mad.videovk.fragment.adapter.InQueueAdapter
import com.mad.videovk.listeners.OnPositionListener
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.orm.DownloadCacheORM
import com.mad.videovk.service.DownloadListener
import com.mad.videovk.util.Utils
import com.mad.videovk.view.ViewResponseControl

class InQueueVideoFragment : BaseFragment(), DownloadListener {

    /**
     * The adapter holds this same list, so every change here must be followed by a matching notify
     * call on the adapter.
     */
    private val videos = ArrayList<VKVideo>()
    private val adapter = InQueueAdapter(videos)
    private var _binding: FragmentDownloadBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws on
     * the null _binding.
     */
    private val binding get() = _binding!!

    private var responseControl: ViewResponseControl? = null

    /**
     * Does not notify the adapter itself: onStart calls notifyDataSetChanged afterwards, and
     * onViewCreated attaches the adapter only after this runs.
     */
    private fun reloadQueue() {
        // Hides the EMPTY view built by an earlier call, before the list is refilled.
        responseControl?.hide()
        videos.clear()
        val all: List<DownloadCacheORM> =
            Select()
                .from(DownloadCacheORM::class.java).orderBy("id DESC")
                .execute()
        for (download in all) {
            val video = VKVideo(download.id, download.owner_id)
            video.title = download.title
            video.description = download.description
            video.duration = download.duration
            video.url = download.url
            video.progress = download.progress
            video.status = download.status
            video.quality = download.quality
            video.imageUrl = download.art_path
            // Speed starts blank; only onProgress sets it.
            video.setSpeed("")
            videos.add(video)
        }
        if (videos.isEmpty()) {
            responseControl = ViewResponseControl.Builder(binding.container)
                .responseType(ViewResponseControl.ResponseType.EMPTY)
                .build()
        }
    }

    override fun onStatusLoaded(id: Int, status: StatusLoader) {
        // Matches on id alone and takes the first hit, unlike onRemove, which also compares
        // quality.
        val index = videos.indexOfFirst { it.id == id }
        if (index != -1) {
            val item = videos[index]
            item.status = status
            adapter.notifyItemChanged(videos.indexOf(item))
        }
    }

    override fun onProgress(id: Int, progress: Float, newSpeed: String?) {
        val index = videos.indexOfFirst { it.id == id }
        if (index != -1) {
            val item = videos[index]
            // Any progress callback marks the row LOADING, so the row's toggle will pause it next.
            item.status = StatusLoader.LOADING
            item.progress = progress
            item.setSpeed(newSpeed)
            adapter.notifyItemChanged(videos.indexOf(item))
        }
    }

    override fun onStateChanged(id: Int) {
        // Returns early while the fragment is not attached, before binding is read for the empty
        // state.
        if (!isAdded) return
        val index = videos.indexOfFirst { it.id == id }
        if (index != -1) {
            val video = videos[index]
            video.status = StatusLoader.SUCCESS
            videos.removeAt(videos.indexOf(video))
            adapter.notifyItemRemoved(index)
        }
        // This check runs even when the id was not found.
        if (videos.isEmpty()) {
            responseControl = ViewResponseControl.Builder(binding.container)
                .responseType(ViewResponseControl.ResponseType.EMPTY)
                .build()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        _binding = FragmentDownloadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // The queue is rebuilt on every start, so rows reflect the table as it is now; the newest
        // entries are at position 0, where the list is scrolled.
        reloadQueue()
        adapter.notifyDataSetChanged()
        binding.recyclerView.scrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = linearLayoutManager
        // With no change animation, the frequent notifyItemChanged calls from onProgress redraw
        // rows directly.
        binding.recyclerView.itemAnimator!!.changeDuration = 0L
        reloadQueue()
        binding.recyclerView.adapter = adapter
        adapter.setListener(object : OnPositionListener {
            override fun onToggleDownload(item: VKVideo) {
                // A LOADING row is paused; any other status restarts the download with the row's
                // saved quality.
                if (item.status == StatusLoader.LOADING) {
                    downloadService?.pauseVideoDownload(item)
                } else {
                    downloadService?.startVideoDownload(item, item.quality)
                }
            }

            override fun onRemove(item: VKVideo) {
                Utils.confirmCancelDownload(context!!, item) {
                    downloadService?.cancelVideoDownload(item)
                    val index =
                        videos.indexOf(videos.find { it.id == item.id && it.quality == item.quality })
                    if (index != -1) {
                        videos.removeAt(index)
                        adapter.notifyItemRemoved(index)
                    }
                    // Posts the updated count so the menu can refresh after a cancel.
                    VideoVKApp.bus.post(BusEvents.UpdateMenuEvent(DBHelper.sizeVideo.toString()))
                    if (videos.isEmpty()) {
                        responseControl = ViewResponseControl.Builder(binding.container)
                            .responseType(ViewResponseControl.ResponseType.EMPTY)
                            .build()
                    }
                }
            }

            override fun onMore(item: VKVideo) {
                Utils.showVideoInfo(context!!, item)
            }
        })
    }

    companion object {

        /**
         * The argument bundle is left empty.
         */
        fun newInstance(): Fragment {
            val bundle = Bundle()

            val fragment = InQueueVideoFragment()
            fragment.arguments = bundle
            return fragment
        }

    }
}

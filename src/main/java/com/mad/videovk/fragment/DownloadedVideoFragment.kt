/*
 * Shows the videos saved in the local VideoORM table as a list, newest id first, and lets the user
 * play them, open more actions, or delete them. loadVideos rebuilds the shared videos list from
 * the table when the view is created and again on each onStart. The adapter renders that same list
 * object, so each change to it must be followed by an adapter notify call. As a DownloadListener
 * it reacts only to onStateChanged. Deleting removes the row, removes the file on the IO
 * dispatcher, and updates the list and the menu count.
 */
package com.mad.videovk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.afollestad.materialdialogs.MaterialDialog
import com.mad.videovk.R
import com.mad.videovk.VideoVKApp
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.databinding.FragmentDownloadBinding
import com.mad.videovk.event.BusEvents
import com.mad.videovk.fragment.abstracts.BaseFragment
import com.mad.videovk.fragment.adapter.DownloadedVideoAdapter
import com.mad.videovk.listeners.OnPositionListener
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.orm.VideoORM
import com.mad.videovk.service.DownloadListener
import com.mad.videovk.util.Utils
import com.mad.videovk.util.VideoPlayerHelper
import com.mad.videovk.view.ViewResponseControl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class DownloadedVideoFragment : BaseFragment(), DownloadListener {

    private var responseControl: ViewResponseControl? = null
    /**
     * Backing list shared with the adapter, which holds this same instance, so changes made here
     * are what the RecyclerView displays.
     */
    private val videos = ArrayList<VKVideo>()
    private val adapter = DownloadedVideoAdapter(videos)

    private var _binding: FragmentDownloadBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!

    /**
     * Status and progress callbacks are ignored; the list changes only through onStateChanged.
     */
    override fun onStatusLoaded(id: Int, status: StatusLoader) {
    }

    override fun onProgress(id: Int, progress: Float, speed: String?) {
    }

    // Prepends the newest stored video when the shown list is behind the database
    override fun onStateChanged(id: Int) {
        // All rows sorted by id descending, so list[0] is the most recently stored video.
        val list = Select().from(VideoORM::class.java).orderBy("id DESC").execute<VideoORM>()
        if (list.size > 0 && list[0] != null) {
            val videoORM = list[0]
            val video = VKVideo(videoORM.id, videoORM.owner_id)
            video.title = videoORM.title
            video.description = videoORM.description
            video.duration = videoORM.duration
            video.url = videoORM.file_path
            video.quality = videoORM.quality
            video.imageUrl = videoORM.art_path

            // Only counts are compared: with 3 items shown and 4 rows, the newest row is
            // prepended; with 3 and 3, nothing happens. Which row differs is never checked.
            if (videos.size != list.size) {
                responseControl?.hide()
                videos.add(0, video)
                adapter.notifyItemInserted(0)
                // Scrolling uses the binding, so it is done only while the fragment is added.
                if (isAdded) binding.recyclerView.scrollToPosition(0)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentDownloadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        loadVideos()
        // loadVideos replaced the whole contents of the list, so a full refresh is sent rather
        // than item-level notifications.
        adapter.notifyDataSetChanged()
        if (isAdded) binding.recyclerView.scrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mLayoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = mLayoutManager

        // The list is filled before the adapter is attached, so the first layout already holds the
        // stored rows; onStart then reloads it.
        loadVideos()
        binding.recyclerView.adapter = adapter

        adapter.setListener(object : OnPositionListener {
            override fun onMore(item: VKVideo) {
                Utils.showMoreDialog(context!!, item, Utils.ActionType.DOWNLOADED, null)
            }

            override fun onPlay(item: VKVideo) {
                VideoPlayerHelper.launchVideoPlayer(context!!, item, item.url)
            }

            override fun onRemove(item: VKVideo) {
                MaterialDialog(context!!).title(R.string.remove_file)
                    .message(null, item.title)
                    .positiveButton(R.string.delete) {
                        // Deletion matches both the ids column and the quality, so other qualities
                        // of the same video remain stored.
                        Delete().from(VideoORM::class.java)
                            .where("ids = ?", item.id)
                            .where("quality = ?", item.quality)
                            .execute<VideoORM>()

                        // The file is removed on the IO dispatcher in GlobalScope, so it is not
                        // tied to the fragment lifecycle; its result is only logged.
                        GlobalScope.launch(Dispatchers.IO) {
                            Timber.d("${item.id} Start delete")
                            val deleted =
                                Utils.deleteFile(context!!, item.url!!)
                            Timber.d("${item.id} File is delete?: ${deleted}")
                        }

                        // The position is looked up by id and quality; indexOf returns -1 when no
                        // match is shown, and then no removal is notified.
                        val video = videos.find { it.id == item.id && it.quality == item.quality }
                        val positionRemoved = videos.indexOf(video)
                        if (positionRemoved != -1) {
                            videos.removeAt(positionRemoved)
                            adapter.notifyItemRemoved(positionRemoved)
                        }
                        // Posts the new stored count, as a string, so the menu can refresh.
                        VideoVKApp.bus.post(BusEvents.UpdateMenuEvent(DBHelper.sizeVideo.toString()))

                        // Removing the last item leaves nothing to show, so the empty-state view
                        // is built here as well as in loadVideos.
                        if (videos.isEmpty()) {
                            responseControl = ViewResponseControl.Builder(binding.container)
                                .responseType(ViewResponseControl.ResponseType.EMPTY)
                                .build()
                        }
                    }.negativeButton(R.string.cancel).show()
            }
        })
    }

    private fun loadVideos() {
        // Clears any empty-state view left by an earlier load before the list is refilled.
        responseControl?.hide()
        videos.clear()
        val list = Select().from(VideoORM::class.java).orderBy("id DESC").execute<VideoORM>()

        list.forEach { videoORM ->
            val video = VKVideo(videoORM.id, videoORM.owner_id)
            video.title = videoORM.title
            video.description = videoORM.description
            video.duration = videoORM.duration
            video.url = videoORM.file_path
            video.quality = videoORM.quality
            video.imageUrl = videoORM.art_path
            videos.add(video)
        }

        if (videos.isEmpty()) {
            responseControl = ViewResponseControl.Builder(binding.container)
                .responseType(ViewResponseControl.ResponseType.EMPTY)
                .build()
        }
    }

    companion object {
        fun newInstance(): Fragment {
            return DownloadedVideoFragment()
        }
    }
}

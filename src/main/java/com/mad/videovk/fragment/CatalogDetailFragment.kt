/*
 * Shows the videos of one catalog section in a paged, pull-to-refresh list and keeps each row's
 * download state current. buildRequest asks the video.getCatalogSection method for a page, using
 * the section id and "next" cursor passed in the arguments. Results come back through
 * onListLoaded, which fills the shared videos list the adapter was built on. Row actions go from
 * the adapter listener to downloadService. Download callbacks from DownloadListener find the
 * matching video by id, change its status or progress, and refresh that one row.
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
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.databinding.FragmentVideoBinding
import com.mad.videovk.fragment.abstracts.AbstractDetailCatalogResponse
import com.mad.videovk.fragment.adapter.CatalogDetailAdapter
import com.mad.videovk.listeners.OnPositionListener
import com.mad.videovk.listeners.UiListener
import com.mad.videovk.service.DownloadListener
import com.mad.videovk.util.Utils
import com.mad.videovk.util.VideoPlayerHelper
import com.mad.videovk.view.ViewResponseControl
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.model.VKApiPost

class CatalogDetailFragment : AbstractDetailCatalogResponse<VKVideo>(), DownloadListener {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View {
        _binding = FragmentVideoBinding.inflate(inflater, parent, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the scroll listener added in onViewCreated before the binding is dropped, so the
        // discarded RecyclerView stops calling back into the fragment.
        binding.recyclerView.clearOnScrollListeners()
        // After this line, the binding getter throws until onCreateView runs again.
        _binding = null
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // Seeds the paging cursor from the "next" argument in onCreate, so it is set once per
        // fragment instance rather than on every view recreation.
        setNextStartFrom(nextArgument)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)

        setTitle(titleArgument)

        val linearLayoutManager = LinearLayoutManager(activity)
        val scrollListener = getEndlessRecyclerOnScrollListener(linearLayoutManager)

        binding.recyclerView.apply {
            layoutManager = linearLayoutManager
            // A zero change duration lets rows refreshed on every progress callback redraw without
            // a cross-fade.
            itemAnimator!!.changeDuration = 0
            setHasFixedSize(true)
            addOnScrollListener(scrollListener)
        }

        binding.swipeRefresh.apply {
            setColorSchemeResources(R.color.toolbar_background)
            setOnRefreshListener(this@CatalogDetailFragment)
        }

        adapter.setListener(object : OnPositionListener {
            override fun onSave(item: VKVideo) {
                // The dialog's callback gets the chosen option: the download starts at that
                // quality, the quality is saved on the list entry, and the row is redrawn.
                Utils.showSizeDialog(requireContext(), item) {
                    downloadService?.startVideoDownload(item, it.quality)
                    videos.find { video -> video.id == item.id }?.quality = it.quality
                    adapter.notifyItemChanged(videos.indexOf(item))
                }
            }

            override fun onToggleDownload(item: VKVideo) {
                // A running download is paused; any other status starts the download again at the
                // quality saved by onSave.
                if (item.status == StatusLoader.LOADING) {
                    downloadService?.pauseVideoDownload(item)
                } else {
                    downloadService?.startVideoDownload(item, item.quality)
                }
            }

            override fun onRemove(item: VKVideo) {
                // The download is cancelled only after the user confirms.
                Utils.confirmCancelDownload(requireContext(), item) {
                    downloadService?.cancelVideoDownload(item)
                    adapter.notifyItemChanged(videos.indexOf(item))
                }
            }

            override fun onMore(item: VKVideo) {
                VideoPlayerHelper.playVideo(requireContext(), item)
            }

            override fun onPlay(item: VKVideo) {
                // Album entries open the album's videos; everything else plays directly.
                if ("album" == item.type) {
                    (activity as MainActivity).openFragment(
                        VideoFragment.newInstance(
                            item.title, item.id.toString(), item.owner_id.toString(), false
                        )
                    )
                } else {
                    VideoPlayerHelper.playVideo(requireContext(), item)
                }
            }
        })

        binding.recyclerView.adapter = adapter
    }

    override fun onListLoaded(response: ArrayList<VKVideo>, append: Boolean) {
        hideLoading()
        // A non-append load, such as the first page or a refresh, replaces the list instead of
        // extending it.
        if (!append) videos.clear()
        videos.addAll(response)

        if (append) {
            // New items sit at the end, so the range starts at the old size: 20 existing plus 10
            // loaded gives size 30, and the insert covers positions 20 to 29.
            adapter.notifyItemRangeInserted(
                (videos.size - response.size),
                response.size
            )
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onVkError(error: VKError) {
        hideLoading()
        // Shows an error view whose retry action brings back the progress bar and calls reset().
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

    override fun onFailed() {
        hideLoading()
        ViewResponseControl.Builder(binding.frameView)
            .responseType(ViewResponseControl.ResponseType.EMPTY)
            .build()
    }

    /**
     * The from and count values are supplied by the caller, while section_id comes from the
     * fragment arguments.
     */
    override fun buildRequest(from: String?, count: Int): VKRequest {
        return VKRequest(
            "video.getCatalogSection",
            VKParameters.from(
                "section_id", idArgument,
                "from", from,
                "count", count
            ),
            VKApiPost::class.java
        )
    }

    /**
     * A state change is always recorded as SUCCESS.
     */
    override fun onStateChanged(id: Int) {
        updateVideoStatus(id, StatusLoader.SUCCESS)
    }

    /**
     * Every progress callback also forces the status to LOADING, so a row shows as in progress
     * even if no status update came first.
     */
    override fun onProgress(id: Int, progress: Float, speed: String?) {
        videos.find { it.id == id }?.apply {
            status = StatusLoader.LOADING
            this.progress = progress
            this.speed = speed
            adapter.notifyItemChanged(videos.indexOf(this))
        }
    }

    override fun onStatusLoaded(id: Int, status: StatusLoader) {
        updateVideoStatus(id, status)
    }

    /**
     * Does nothing when no loaded video has this id.
     */
    private fun updateVideoStatus(id: Int, loader: StatusLoader) {
        videos.find { it.id == id }?.apply {
            status = loader
            adapter.notifyItemChanged(videos.indexOf(this))
        }
    }

    /**
     * Called on every load outcome, so both the first-load spinner and the swipe-refresh indicator
     * stop.
     */
    private fun hideLoading() {
        binding.progressBar.visibility = View.GONE
        binding.swipeRefresh.isRefreshing = false
    }

    companion object {

        /**
         * The bundle keys here must match the ones read by the lazy argument properties below.
         */
        fun newInstance(id: String, title: String, next: String): Fragment {
            val args = Bundle().apply {
                putString("id", id)
                putString("title", title)
                putString("next", next)
            }
            val fragment = CatalogDetailFragment()
            fragment.arguments = args
            return fragment
        }

    }

    private var _binding: FragmentVideoBinding? = null
    private val binding get() = _binding!!
    private val videos = ArrayList<VKVideo>()
    /**
     * The adapter shares this list, so every change to videos needs a matching notify call.
     */
    private val adapter: CatalogDetailAdapter = CatalogDetailAdapter(videos)

    /**
     * Read lazily on first use; the !! throws if the argument is missing, but newInstance always
     * sets it.
     */
    private val idArgument by lazy { requireArguments().getString("id")!! }
    private val nextArgument by lazy { requireArguments().getString("next")!! }
    private val titleArgument by lazy { requireArguments().getString("title")!! }

}

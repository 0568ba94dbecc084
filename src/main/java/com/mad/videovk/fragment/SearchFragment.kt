/*
 * Searches videos with the VK "video.search" request and shows the results in a paged list, and
 * also passes download controls and progress for those videos to the list. The base class calls
 * buildRequest with an offset and count and reports back through onListLoaded, onVkError or
 * onFailed. A new search starts at offset 0 and empties the list, and each loaded page installs a
 * fresh scroll listener from createScrollListener. The shared videos list backs the adapter, and
 * download callbacks find rows in it by id to update status, progress and speed. Non-empty input
 * is stored in History when the fragment stops.
 */
package com.mad.videovk.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.constants.SdkMessageStrings
import androidx.recyclerview.widget.LinearLayoutManager
import com.mad.videovk.R
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.databinding.FragmentSearchBinding
import com.mad.videovk.dialogs.SearchSettingBottomSheetDialog
import com.mad.videovk.fragment.abstracts.AbstractResponse
import com.mad.videovk.fragment.adapter.VideoAdapter
import com.mad.videovk.listeners.OnPositionListener
import com.mad.videovk.listeners.UiListener
import com.mad.videovk.service.DownloadListener
import com.mad.videovk.util.History
import com.mad.videovk.util.PreferenceManagerUtils
import com.mad.videovk.util.Utils
import com.mad.videovk.util.VideoPlayerHelper
import com.mad.videovk.view.ViewResponseControl
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest

/**
 * A fragment representing a list of Items.
 */
class SearchFragment : AbstractResponse<VKVideo>(), DownloadListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; requireBinding throws if it is used
     * outside that window.
     */
    private var binding: FragmentSearchBinding? = null

    private val requireBinding get() = binding!!

    /**
     * Holds the error or empty-state view shown in frameView, so it can be hidden before a new one
     * replaces it or when results arrive.
     */
    private var responseControl: ViewResponseControl? = null

    /**
     * The only backing list for videoAdapter; methods change it in place and then notify the
     * adapter, so the list must not be reassigned.
     */
    private val videos = ArrayList<VKVideo>()
    private val videoAdapter by lazy { VideoAdapter(videos) }

    /**
     * Lazy because requireContext only works once the fragment is attached; onCreate first touches
     * it through load.
     */
    private val history by lazy { History(requireContext()) }

    /**
     * Assigned on each offset-0 build, so a request with a larger offset before any search would
     * throw.
     */
    private lateinit var query: String

    override fun buildRequest(offset: Int, count: Int): VKRequest? {
        // The query is read from the input when a search starts (offset 0), so later pages keep
        // the query of the results they add to.
        if (offset == 0) query = requireBinding.searchInput.text.toString()
        // An empty query clears the results and stops the spinners; returning null tells the
        // caller there is nothing to send.
        if (TextUtils.isEmpty(query)) {
            videos.clear()
            videoAdapter.notifyDataSetChanged()
            hideProgress()
            return null
        }
        // Only a fresh search resets the list and shows the progress bar; later pages keep the
        // existing rows.
        if (offset == 0) {
            videos.clear()
            videoAdapter.notifyDataSetChanged()
            responseControl?.hide()
            requireBinding.progressBar.visibility = View.VISIBLE
        }
        // The adult flag is the inverse of safe search. For example, HD on and safe search off
        // send hd=1 and adult=1, while safe search on sends adult=0.
        return VKRequest(
            "video.search", VKParameters.from(
                "q", query,
                "hd", if (PreferenceManagerUtils.isVideoHdSearch(activity)) 1 else 0,
                "adult",
                if (!PreferenceManagerUtils.isVideoSafeSearch(activity)) 1 else 0,
                "sort", PreferenceManagerUtils.getVideoSortSearch(activity),
                "filters", filterType,
                "date", dateFilter,
                "offset", offset, "count", count
            )
        )
    }

    // Search period in seconds
    private val dateFilter: String?
        get() {
            // Ids 1 to 4 pick increasingly long periods; any other id yields null for the date
            // parameter.
            val dateId = PreferenceManagerUtils.getVideoDateSearch(activity)
            return when (dateId) {
                1 -> {
                    "86400"
                }

                2 -> {
                    "604800"
                }

                3 -> {
                    "2592000"
                }

                4 -> {
                    "31536000"
                }

                else -> null
            }
        }

    private val filterType: String?
        get() {
            // Id 2 asks for short videos; any id other than 1 or 2 yields null for the filters
            // parameter.
            val typeId = PreferenceManagerUtils.getVideoDurationSearch(activity)
            return when (typeId) {
                1 -> {
                    SdkMessageStrings.longType
                }

                2 -> {
                    "short"
                }

                else -> null
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = LinearLayoutManager(activity)
        requireBinding.recyclerView.layoutManager = linearLayoutManager
        // A zero change duration makes rows update without a change animation when progress
        // callbacks call notifyItemChanged.
        requireBinding.recyclerView.itemAnimator!!.changeDuration = 0L
        requireBinding.recyclerView.setHasFixedSize(true)
        requireBinding.swipeRefresh.setColorSchemeResources(R.color.colorPrimary)
        // Passing this means the fragment's own refresh handling runs on pull-to-refresh.
        requireBinding.swipeRefresh.setOnRefreshListener(this)

        requireBinding.recyclerView.adapter = videoAdapter
        requireBinding.progressBar.visibility = View.GONE
        requireBinding.searchInput.setAdapter(history.createAdapter())
        requireBinding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The icon tracks the input: the search icon when it is empty, the clear icon
                // otherwise; the same button runs onClearClick.
                requireBinding.clearButton.setImageResource(if (s.isEmpty()) R.drawable.ic_search else R.drawable.ic_clear)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Hardware Enter or an IME done or search action starts a new search. Scroll listeners are
        // dropped first so none from the old results stay attached, and onListLoaded installs a
        // new one.
        requireBinding.searchInput.setOnEditorActionListener { v, actionId, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER 
                || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
            ) {
                requireBinding.recyclerView.clearOnScrollListeners()
                refresh()
                Utils.hideKeyboard(activity)
                return@setOnEditorActionListener true
            }
            false
        }

        videoAdapter.positionListener = object : OnPositionListener {
            override fun onSave(video: VKVideo) {
                // After the user picks a size, the download starts with that quality, and the row
                // keeps it so a later resume in onToggleDownload uses the same quality.
                Utils.showSizeDialog(context!!, video) { detailVideo ->
                    downloadService?.startVideoDownload(video, detailVideo.quality)
                    videos.firstOrNull { it.id == video.id }?.quality = detailVideo.quality
                    videoAdapter.notifyItemChanged(videos.indexOf(video))
                }
            }

            // Switches a row between loading and paused, setting the status before the service
            // call; nothing happens while downloadService is null.
            override fun onToggleDownload(item: VKVideo) {
                if (downloadService != null) {
                    if (item.status == StatusLoader.LOADING) {
                        item.status = StatusLoader.PAUSE
                        downloadService!!.pauseVideoDownload(item)
                    } else {
                        item.status = StatusLoader.LOADING
                        downloadService!!.startVideoDownload(item, item.quality)
                    }
                }
            }

            // The download is cancelled only after the user confirms, and then the row is redrawn.
            override fun onRemove(item: VKVideo) {
                Utils.confirmCancelDownload(context!!, item) {
                    downloadService?.cancelVideoDownload(item)
                    videoAdapter.notifyItemChanged(videos.indexOf(item))
                }
            }

            override fun onMore(item: VKVideo) {
                Utils.showVideoInfo(context!!, item)
            }

            override fun onPlay(item: VKVideo) {
                VideoPlayerHelper.playVideo(context!!, item)
            }
        }

        requireBinding.searchBackButton.setOnClickListener { onMenuClick(it) }
        requireBinding.clearButton.setOnClickListener { onClearClick(it) }
        requireBinding.filterButton.setOnClickListener { onSettingsClick(it) }
    }

    /**
     * Applying new settings reruns the search from offset 0, the same as pressing search.
     */
    private fun onSettingsClick(view: View) {
        val bottomSheetDialog = SearchSettingBottomSheetDialog()
        bottomSheetDialog.setCallback {
            requireBinding.recyclerView.clearOnScrollListeners()
            refresh()
            bottomSheetDialog.dismissAllowingStateLoss()
        }
        bottomSheetDialog.show(parentFragmentManager, bottomSheetDialog.tag)
    }

    /**
     * Clearing the text also opens the keyboard for a new query; the shown results stay until the
     * next search.
     */
    private fun onClearClick(view: View) {
        requireBinding.searchInput.text.clear()
        (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(requireBinding.searchInput, 0)
    }

    /**
     * Stops both the progress bar and the pull-to-refresh spinner, because either one can be
     * showing depending on how the load started.
     */
    private fun hideProgress() {
        requireBinding.progressBar.visibility = View.GONE
        requireBinding.swipeRefresh.isRefreshing = false
    }

    /**
     * Shows a FAIL view with the error; its retry runs the search again from offset 0.
     */
    override fun onVkError(error: VKError) {
        hideProgress()
        responseControl?.hide()
        responseControl = ViewResponseControl.Builder(requireBinding.frameView)
            .error(error)
            .responseType(ViewResponseControl.ResponseType.FAIL)
            .listener(object : UiListener() {
                override fun onUpdate() {
                    requireBinding.recyclerView.clearOnScrollListeners()
                    refresh()
                }
            })
            .build()
    }

    /**
     * Shows an EMPTY view, which has no retry listener.
     */
    override fun onFailed() {
        hideProgress()
        responseControl?.hide()
        responseControl = ViewResponseControl.Builder(requireBinding.frameView)
            .responseType(ViewResponseControl.ResponseType.EMPTY)
            .build()
    }

    /**
     * With append false the list is replaced. For example, with 20 rows and an appended page of
     * 10, the list holds 30 and the adapter gets an insert at 20 for 10 items.
     */
    override fun onListLoaded(response: ArrayList<VKVideo>, append: Boolean) {
        hideProgress()
        if (!append) {
            videos.clear()
        }
        videos.addAll(response)
        // The listener is removed and added again on every load, so only one is attached at a
        // time.
        requireBinding.recyclerView.clearOnScrollListeners()
        requireBinding.recyclerView.addOnScrollListener(
            createScrollListener(
                requireBinding.recyclerView.layoutManager as LinearLayoutManager
            )
        )
        if (append) {
            videoAdapter.notifyItemRangeInserted(videos.size - response.size, response.size)
        } else {
            videoAdapter.notifyDataSetChanged()
        }
        responseControl?.hide()
    }

    /**
     * Loads saved queries before onViewCreated builds the autocomplete adapter from history.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        history.load()
    }

    private fun onMenuClick(view: View) {
        val drawer = mainActivity.getSlider().drawerLayout
        drawer?.open()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSearchBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are cleared while the binding still exists, since requireBinding cannot be
        // used after it is set to null.
        requireBinding.recyclerView.clearOnScrollListeners()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Dropping focus on resume keeps the keyboard closed when the user returns to the screen.
        requireBinding.searchInput.clearFocus()
        Utils.hideKeyboard(activity)
    }

    override fun onStop() {
        super.onStop()
        // Any non-empty input is saved on every stop, even a query that was never submitted.
        if (!TextUtils.isEmpty(requireBinding.searchInput.text.toString())) {
            history.addEntry(requireBinding.searchInput.text.toString())
            history.save()
        }
    }

    /**
     * Download callbacks find rows by id; ids that are not among the current results are ignored.
     */
    override fun onStatusLoaded(id: Int, load: StatusLoader) {
        videos.firstOrNull { it.id == id }?.apply {
            status = load
            videoAdapter.notifyItemChanged(videos.indexOf(this))
        }
    }

    /**
     * Any progress report marks the row as loading and refreshes its progress and speed.
     */
    override fun onProgress(id: Int, progress: Float, speed: String?) {
        videos.firstOrNull { it.id == id }?.apply {
            status = StatusLoader.LOADING
            this.progress = progress
            this.speed = speed
            videoAdapter.notifyItemChanged(videos.indexOf(this))
        }
    }

    /**
     * A state change marks the matching row as finished successfully.
     */
    override fun onStateChanged(id: Int) {
        videos.firstOrNull { it.id == id }?.apply {
            status = StatusLoader.SUCCESS
            videoAdapter.notifyItemChanged(videos.indexOf(this))
        }
    }

    companion object {
        /**
         * Returns the one instance created with the companion, so every call yields the same
         * fragment.
         */
        fun getInstance(): Fragment {
            return fragment
        }

        private val fragment = SearchFragment()
    }
}

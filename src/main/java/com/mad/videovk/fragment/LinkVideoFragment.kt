/*
 * Looks up the videos behind a VK video link and lets the user download, pause, cancel, inspect or
 * play them. The link text is split into a video id and an optional access key and sent as a
 * video.get request. Gson parses the reply, DBHelper merges in saved download state, and the items
 * go into the shared list that the adapter shows. onResume starts a lookup from the clipboard or
 * the "link" argument, and DownloadListener callbacks update matching items in that same list. The
 * binding exists only between onCreateView and onDestroyView, so requireBinding must not be used
 * outside that window.
 */
package com.mad.videovk.fragment

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.mad.videovk.R
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.api.video.VideoResponse
import com.mad.videovk.databinding.FragmentLinkVideoBinding
import com.mad.videovk.fragment.abstracts.BaseFragment
import com.mad.videovk.fragment.adapter.VideoAdapter
import com.mad.videovk.listeners.OnPositionListener
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.service.DownloadListener
import com.mad.videovk.util.Utils
import com.mad.videovk.util.VideoPlayerHelper
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import com.vk.sdk.api.model.VKApiVideo

class LinkVideoFragment : BaseFragment(), DownloadListener {

    companion object {
        /**
         * The link is stored under the "link" key, which onResume reads to start a lookup; with a
         * null link no arguments bundle is set at all.
         */
        fun newInstance(link: String? = null): Fragment {
            val fragment = LinkVideoFragment()
            if (link != null) {
                fragment.arguments = Bundle().apply {
                    putString("link", link)
                }
            }
            return fragment
        }
    }

    /**
     * Non-null only from onCreateView until onDestroyView; requireBinding throws a
     * NullPointerException at any other time.
     */
    private var binding: FragmentLinkVideoBinding? = null
    private val requireBinding: FragmentLinkVideoBinding
        get() = binding!!

    private val videos = ArrayList<VKVideo>()

    /**
     * The adapter is built over the videos list itself, so every change to that list appears only
     * after a notify call.
     */
    private val adapter = VideoAdapter(videos)

    /** The last lookup sent; an earlier one's late answer is dropped. */
    private var linkRequest: VKRequest? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLinkVideoBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireBinding.recyclerView.clearOnScrollListeners()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipText = clipboard.text
        if (!clipText.isNullOrEmpty()) {
            // Any clipboard text containing "vk.com/video" is copied into the field and looked up
            // again on every resume.
            if (clipText.contains("vk.com/video")) {
                requireBinding.searchInput.setText(clipText)
                searchVideoLink()
            }
        }
        // This runs after the clipboard check, so when both apply, two lookups start. The
        // argument's lookup replaces linkRequest, so only its answer is shown. The arguments stay
        // set, so every resume repeats this lookup.
        if (arguments?.containsKey("link") == true) {
            requireBinding.searchInput.setText(requireArguments().getString("link"))
            searchVideoLink()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity)
        requireBinding.recyclerView.layoutManager = layoutManager
        // A zero change duration keeps rows that are redrawn by frequent progress updates from
        // playing a change animation.
        requireBinding.recyclerView.itemAnimator?.changeDuration = 0
        requireBinding.recyclerView.adapter = adapter
        requireBinding.secondButton.setOnClickListener(::onOpenVkAppClick)
        requireBinding.primaryButton.setOnClickListener(::onOpenDrawerClick)
        requireBinding.searchInput.setOnEditorActionListener(::onEditorActionSearch)
        requireBinding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // An empty field shows the paste icon, and any text shows the delete icon.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty()) {
                    requireBinding.secondaryButton.setImageResource(R.drawable.rounded_content_paste_24)
                } else {
                    requireBinding.secondaryButton.setImageResource(R.drawable.rounded_delete_24)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        requireBinding.secondaryButton.setOnClickListener(::onResetClick)
        requireBinding.firstButton.setOnClickListener(::onClearClick)
        adapter.positionListener = object : OnPositionListener {
            override fun onSave(item: VKVideo) {
                // downloadService is nullable here, so if it is null the chosen quality is ignored
                // and nothing starts.
                Utils.showSizeDialog(context!!, item) {
                    downloadService?.startVideoDownload(item, it.quality)
                }
            }

            override fun onToggleDownload(item: VKVideo) {
                // A LOADING item is paused; an item with any other status starts downloading again
                // at the quality stored on it.
                if (item.status == StatusLoader.LOADING) {
                    downloadService?.pauseVideoDownload(item)
                } else {
                    downloadService?.startVideoDownload(item, item.quality)
                }
            }

            override fun onRemove(item: VKVideo) {
                Utils.confirmCancelDownload(context!!, item) {
                    downloadService?.cancelVideoDownload(item)
                }
            }

            override fun onMore(item: VKVideo) {
                Utils.showVideoInfo(context!!, item)
            }

            override fun onPlay(item: VKVideo) {
                VideoPlayerHelper.playVideo(context!!, item)
            }

        }
    }

    /**
     * Puts the screen back to its idle state: the hint shows, the empty state is hidden, and both
     * the input and the result list are emptied.
     */
    private fun resetSearch() {
        setHintVisible(true)
        setEmptyVisible(false)
        requireBinding.searchInput.run {
            setText("")
            text.clear()
        }
        videos.clear()
        adapter.notifyDataSetChanged()
    }

    private fun onEditorActionSearch(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the IME search action is consumed; returning false for other actions leaves them to
        // the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchVideoLink()
            return true
        }
        return false
    }

    private fun onOpenVkAppClick(view: View) {
        // Opens the VK app if its launch intent resolves, and otherwise opens the mobile site with
        // an ACTION_VIEW intent.
        val launchIntent =
            requireActivity().packageManager.getLaunchIntentForPackage("com.vkontakte.android")
        if (launchIntent != null) {
            startActivity(launchIntent)
        } else {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://m.vk.com")
                )
            )
        }
    }

    private fun onOpenDrawerClick(view: View) {
        mainActivity.getSlider().drawerLayout?.openDrawer(GravityCompat.START)
    }

    private fun onClearClick(view: View) {
        videos.clear()
        adapter.notifyDataSetChanged()
        resetSearch()
        hideKeyboard(requireContext(), requireBinding.searchInput)
    }

    private fun onResetClick(view: View) {
        resetSearch()
    }

    /**
     * firstContainer is the hint area, secondContainer the empty-result area, and progressBar the
     * loading indicator; each is GONE rather than INVISIBLE when hidden.
     */
    private fun setHintVisible(isVisible: Boolean) {
        requireBinding.firstContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setEmptyVisible(isVisible: Boolean) {
        requireBinding.secondContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setLoadingVisible(isVisible: Boolean) {
        requireBinding.progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Clears old results first, so a failed or empty lookup never leaves a previous link's videos
     * on screen, nor an earlier lookup's answer. The adapter holds this same list, so each change
     * here needs a notify.
     */
    private fun searchVideoLink() {
        // linkRequest is cleared before any early return, so even a blank or unparsable input
        // makes a pending request's late answer get dropped.
        linkRequest = null
        videos.clear()
        adapter.notifyDataSetChanged()
        hideKeyboard(requireContext(), requireBinding.searchInput)

        val inputText = requireBinding.searchInput.text.toString()

        if (inputText.isBlank()) {
            showInvalidLinkError()
            setEmptyVisible(true)
            setHintVisible(false)
            return
        }

        try {
            val videoUri = Uri.parse(inputText)

            val accessKey = videoUri.getQueryParameter("api_access_key")

            val videoId = videoUri.lastPathSegment?.replace("video", "")

            if (videoId.isNullOrEmpty()) {
                showInvalidLinkError()
                setEmptyVisible(true)
                setHintVisible(false)
                return
            }

            setLoadingVisible(true)
            setHintVisible(false)
            setEmptyVisible(false)

            // The key is joined to the id with an underscore only when a non-empty key was found;
            // otherwise the bare id is sent.
            val request = VKRequest(
                "video.get", VKParameters.from(
                    "videos",
                    if (accessKey.isNullOrEmpty()) videoId else "${videoId}_${accessKey}"
                ), VKApiVideo::class.java
            )

            // This request becomes the current one, which the callbacks compare by identity to
            // decide whether their answer still counts.
            linkRequest = request
            request.executeWithListener(object : VKRequest.VKRequestListener() {
                override fun onComplete(vkResponse: VKResponse) {
                    // The reply can arrive after the fragment is detached, when binding is null
                    // and requireBinding would throw, or after a newer lookup was sent, so such
                    // late results are dropped.
                    if (!isAdded || request !== linkRequest) return
                    // The raw response string is parsed with Gson into VideoResponse, not into the
                    // VKApiVideo class given to the request.
                    val response = Gson().fromJson(vkResponse.responseString, VideoResponse::class.java)
                    for (item in response.response.items) {
                        if (DBHelper.isExistVideoORM(item.id, item.owner_id)) {
                            item.status = StatusLoader.SUCCESS
                        }
                        // This check runs after the SUCCESS one, so for a video in both tables the
                        // cached status, quality and progress win.
                        if (DBHelper.isExistDownloadORM(item.id, item.owner_id)) {
                            item.status = DBHelper.getCacheStatus(item.id)
                            item.quality = DBHelper.getCacheQuality(item.id)
                            item.progress = DBHelper.getCacheProgress(item.id)
                        }
                    }
                    videos.addAll(response.response.items)
                    adapter.notifyDataSetChanged()

                    setLoadingVisible(false)

                    // An empty reply hides the loader and shows the empty state; the hint stays
                    // hidden from when the request started.
                    if (videos.isEmpty()) {
                        setEmptyVisible(true)
                    }
                }

                // A failed request shows the hint area again rather than the empty state, after
                // the toast.
                override fun onError(error: VKError) {
                    if (!isAdded || request !== linkRequest) return
                    showInvalidLinkError()
                    setLoadingVisible(false)
                    setHintVisible(true)
                }
            })

        } catch (ex: Exception) {
            // Any exception thrown while parsing the link or starting the request is logged to
            // Crashlytics with the raw input and handled like an invalid link.
            FirebaseCrashlytics.getInstance().log("Parse link error: $inputText")
            showInvalidLinkError()
            setEmptyVisible(true)
            setHintVisible(false)
        }
    }

    private fun showInvalidLinkError() {
        Toast.makeText(context, "Введите ссылку корректно!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Only the first loaded video with this id is updated; ids that are not in the current results
     * are ignored.
     */
    override fun onStatusLoaded(id: Int, status: StatusLoader) {
        val video = videos.find { it.id == id }
        video?.let {
            it.status = status
            adapter.notifyItemChanged(videos.indexOf(video))
        }
    }

    /**
     * Each progress update also forces the LOADING status, so a row shows as downloading even if
     * its stored status said otherwise.
     */
    override fun onProgress(id: Int, progress: Float, speed: String?) {
        val video = videos.find { it.id == id }
        video?.let {
            it.status = StatusLoader.LOADING
            it.progress = progress
            it.setSpeed(speed)
            adapter.notifyItemChanged(videos.indexOf(video))
        }
    }

    /**
     * A state change is always recorded as SUCCESS for the matching video, whatever its previous
     * status.
     */
    override fun onStateChanged(id: Int) {
        val video = videos.find { it.id == id }
        video?.let {
            it.status = StatusLoader.SUCCESS
            adapter.notifyItemChanged(videos.indexOf(video))
        }
    }

    /**
     * Hides the soft keyboard tied to the given view's window token, with no extra flags.
     */
    private fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

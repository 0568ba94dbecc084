/*
 * Shows the user's liked videos in a swipe-to-refresh list and controls their downloads. The
 * parent class builds pages through buildRequest and reports back through onListLoaded, onVkError
 * or onFailed. Download progress and status come in through the DownloadListener callbacks. Both
 * paths change the shared videos list and then notify the adapter by index. The binding exists
 * only from onCreateView to onDestroyView, and every binding!! call here assumes that window.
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
import com.mad.videovk.fragment.abstracts.AbstractLikedResponse
import com.mad.videovk.fragment.adapter.VideoAdapter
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LikesFragment : AbstractLikedResponse<VKVideo>(), DownloadListener {
	private var binding: FragmentVideoPaddingBinding? = null
	/**
	 * The adapter is built over this same list, so every change must be followed by a notify call
	 * before the rows reflect it.
	 */
	private val videos = arrayListOf<VKVideo>()
	private val adapter by lazy {
		VideoAdapter(videos)
	}
	private val fragmentId by lazy { requireArguments().getString("id")!! }

	/**
	 * Ids not in the list are ignored; the index is read here and then used later on the main
	 * thread.
	 */
	private fun updateVideoStatus(id: Int, state: StatusLoader) {
		videos.find { id == it.id }?.also { vkVideo ->
			vkVideo.status = state
			val index = videos.indexOf(vkVideo)
			// Adapter updates have to happen on the main thread
			GlobalScope.launch(Dispatchers.Main) { adapter.notifyItemChanged(index) }
		}
	}

	private fun hideLoading() {
		binding!!.progressBar.visibility = View.GONE
		binding!!.swipeRefresh.isRefreshing = false
	}

	/**
	 * Asks the likes feed for video items only, with their file data, starting at the paging
	 * cursor given by the caller.
	 */
	override fun buildRequest(startFrom: String, count: Int): VKRequest {
		return VKRequest("newsfeed.getLikesFeed",
			VKParameters.from("like_types", "video", "fields", "video_files", "start_from", startFrom, "count", count),
			VKApiVideo::class.java
		)
	}

	/**
	 * The error view's retry shows the spinner again and reloads from the start through refresh.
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

	override fun onRefresh() {
		super.onRefresh()
		// Clearing stops the reloaded first page from being added after stale rows.
		videos.clear()
		adapter.notifyDataSetChanged()
	}

	override fun onFailed() {
		hideLoading()

		// Unlike onVkError, the empty view has no retry listener; the user can still swipe to
		// refresh.
		ViewResponseControl.Builder(binding!!.frameView)
			.responseType(ViewResponseControl.ResponseType.EMPTY)
			.build()
	}

	override fun onStatusLoaded(id: Int, status: StatusLoader) {
		updateVideoStatus(id, status)
	}

	/**
	 * Any progress report sets the item to LOADING, so a row that was shown as paused goes back to
	 * downloading.
	 */
	override fun onProgress(id: Int, progress: Float, speed: String?) {
		videos.find { id == it.id }?.also { vkVideo ->
			vkVideo.status = StatusLoader.LOADING
			vkVideo.progress = progress
			vkVideo.setSpeed(speed)

			val index = videos.indexOf(vkVideo)
			GlobalScope.launch(Dispatchers.Main) { adapter.notifyItemChanged(index) }
		}
	}

	override fun onListLoaded(result: ArrayList<VKVideo>, isNext: Boolean) {
		hideLoading()
		// Example: 20 rows are shown and a next page of 10 arrives, giving 30 rows and an insert
		// range starting at 20 with a count of 10. A first page instead replaces every row.
		if (!isNext) videos.clear()
		videos.addAll(result)
		if (isNext) {
			adapter.notifyItemRangeInserted(videos.size - result.size, result.size)
		} else {
			adapter.notifyDataSetChanged()
		}
	}

	override fun onStateChanged(id: Int) {
		updateVideoStatus(id, StatusLoader.SUCCESS)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		binding = FragmentVideoPaddingBinding.inflate(inflater, container, false)
		return binding!!.root
	}

	/**
	 * Removing the scroll listeners and dropping the binding stops this fragment from holding the
	 * destroyed view.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		binding!!.recyclerView.clearOnScrollListeners()
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setTitleRes(R.string.likes)

		val layoutManager = LinearLayoutManager(context)

		binding!!.recyclerView.layoutManager = layoutManager
		// With a zero change duration, the frequent progress updates do not play a crossfade on
		// each row.
		binding!!.recyclerView.itemAnimator!!.changeDuration = 0
		binding!!.recyclerView.setHasFixedSize(true)
		binding!!.recyclerView.addOnScrollListener(createScrollListener(layoutManager))
		binding!!.swipeRefresh.setColorSchemeResources(R.color.colorPrimary)
		binding!!.swipeRefresh.setOnRefreshListener(this)
		adapter.positionListener = object : OnPositionListener {
			override fun onSave(item: VKVideo) {
				// The chosen quality is stored on the matching list item so that a later resume
				// through onToggleDownload reuses it.
				Utils.showSizeDialog(context!!, item) { sizeDetailVideo ->
					downloadService?.startVideoDownload(item, sizeDetailVideo.quality)
					videos.find { item.id == it.id }?.let { it.quality = sizeDetailVideo.quality }
					adapter.notifyItemChanged(videos.indexOf(item))
				}
			}

			override fun onToggleDownload(item: VKVideo) {
				// If downloadService is null, the tap does nothing.
				if (item.status == StatusLoader.LOADING) downloadService?.pauseVideoDownload(item)
				else downloadService?.startVideoDownload(item, item.quality)
			}

			override fun onRemove(item: VKVideo) {
				Utils.confirmCancelDownload(context!!, item) {
					downloadService?.cancelVideoDownload(item)
					adapter.notifyItemChanged(videos.indexOf(item))
				}
			}

			override fun onMore(item: VKVideo) {
				Utils.showVideoInfo(context!!, item)
			}

			override fun onPlay(item: VKVideo) {
				VideoPlayerHelper.playVideo(context!!, item)
			}
		}
		binding!!.recyclerView.adapter = adapter
	}

	companion object {
		/**
		 * The id is stored under the key that fragmentId reads lazily.
		 */
		fun newInstance(id: String): Fragment {
			val args = Bundle()
			args.putString("id", id)
			val fragment: Fragment = LikesFragment()
			fragment.arguments = args
			return fragment
		}
	}
}

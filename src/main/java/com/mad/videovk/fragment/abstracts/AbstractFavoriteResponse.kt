/*
 * Pages a list of favorite VK videos by a numeric offset, leaving the request to subclasses
 * through buildRequest and the display to the ListMethodInterface callbacks. loadNextPage and
 * reset move the offset and call requestPage. Each successful response is parsed on a new thread
 * by CheckResponseThread, which unwraps each favorite to its video and marks it with its local
 * download state. That thread then posts onListLoaded, onFailed or onVkError to the UI thread,
 * while a failed request steps the offset back so the same page is asked for again.
 */
package com.mad.videovk.fragment.abstracts

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.favorite.FavoriteResponse
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.fragment.interfaces.ListMethodInterface
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.view.EndlessRecyclerOnScrollListener
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse

abstract class AbstractFavoriteResponse : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    ListMethodInterface<VKVideo> {
    protected var scrollListener: EndlessRecyclerOnScrollListener? = null
        private set
    /**
     * Offset of the page last asked for; loadNextPage raises it by limit before sending, so it
     * points at the page in flight.
     */
    private var offset = 0
    private var limit = 25
    private var loading = false
    /**
     * Set from each parsed response: false when the response's count is 0, true otherwise.
     */
    private var hasMore = true
    protected val isLoading: Boolean
        get() = loading

    // Parses the response off the UI thread and posts the result back to it.
    protected inner class CheckResponseThread(
        private val response: VKResponse?,
        private val startFrom: Int
    ) : Runnable {
        override fun run() {
            if (response?.responseString != null) {
                try {
                    val videos = ArrayList<VKVideo>()
                    // Parse errors and null errors from the !! operators below are only logged,
                    // and any videos gathered before the failure are still posted.
                    try {
                        val incomingResponse = Gson().fromJson(
                            response.responseString,
                            FavoriteResponse::class.java
                        )
                        // A favorite whose video is null ends the loop at that item through the
                        // catch below.
                        for (favorite in incomingResponse.response!!.items) {
                            // The widest image not wider than 1280 becomes the preview
                            val image = if (favorite.video!!.image != null) {
                                favorite.video!!.image!!
                                    .filter { x -> x.width <= 1280 }
                                    .maxByOrNull { x -> x.width }
                                    ?.url
                            } else {
                                null
                            }
                            favorite.video!!.photo = image
                            if (DBHelper.isExistVideoORM(favorite.video!!.id, favorite.video!!.owner_id)) {
                                favorite.video!!.status = StatusLoader.SUCCESS
                            }
                            if (DBHelper.isExistDownloadORM(favorite.video!!.id, favorite.video!!.owner_id)) {
                                favorite.video!!.status = DBHelper.getCacheStatus(favorite.video!!.id)
                                favorite.video!!.quality = DBHelper.getCacheQuality(favorite.video!!.id)
                                favorite.video!!.progress = DBHelper.getCacheProgress(favorite.video!!.id)
                            }
                            videos.add(favorite.video!!)
                        }
                        // Paging stops only on a response whose count is 0, not when a page comes
                        // back shorter than limit.
                        hasMore = incomingResponse.response!!.count != 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    runOnUiIfAdded {
                        // startFrom is the offset this page was asked with, so only an empty page
                        // at offset 0 goes to onFailed.
                        if (startFrom == 0 && videos.isEmpty()) {
                            onFailed()
                            return@runOnUiIfAdded
                        }
                        onListLoaded(videos, isLoading)
                    }
                } catch (e: Exception) {
                    // Only failures outside the inner try get here, such as one while posting to
                    // the UI thread; they are recorded in Crashlytics and shown as a VK error with
                    // code -104.
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    runOnUiIfAdded { onVkError(VKError(-104)) }
                }
            } else {
                runOnUiIfAdded { onVkError(VKError(-104)) }
            }
            // Reached after every branch, so the listener stops loading once the page has been
            // handled or reported.
            if (scrollListener != null) {
                scrollListener!!.stopLoading()
            }
        }
    }

    private fun runOnUiIfAdded(runnable: Runnable) {
        if (activity != null && isAdded) {
            requireActivity().runOnUiThread { if (isAdded && view != null) runnable.run() }
        }
    }

    @Synchronized
    private fun requestPage(offset: Int, limit: Int) {
        // When buildRequest returns null, nothing is sent and the listener's loading state is left
        // as it is.
        if (buildRequest(offset, limit) != null) {
            val request: VKRequest = buildRequest(offset, limit)!!
            request.executeWithListener(object : VKRequest.VKRequestListener() {
                override fun onComplete(response: VKResponse) {
                    super.onComplete(response)
                    Thread(CheckResponseThread(response, offset)).start()
                }

                override fun onError(error: VKError) {
                    super.onError(error)
                    if (!isAdded) {
                        return
                    }
                    // The offset steps back, unless a refresh or a later page moved it, so the next
                    // scroll asks for the failed page again.
                    if (this@AbstractFavoriteResponse.offset == offset) this@AbstractFavoriteResponse.offset = offset - limit
                    if (scrollListener != null) {
                        scrollListener!!.stopLoading()
                    }
                    // API error code 204 goes to onFailed; any other error, including one with no
                    // apiError, goes to onVkError.
                    if (error.apiError != null && error.apiError.errorCode == 204) {
                        onFailed()
                    } else {
                        onVkError(error)
                    }
                }
            })
        }
    }

    abstract fun buildRequest(offset: Int, limit: Int): VKRequest?

    protected fun getEndlessRecyclerOnScrollListener(manager: LinearLayoutManager?): EndlessRecyclerOnScrollListener {
        val listener: EndlessRecyclerOnScrollListener =
            object : EndlessRecyclerOnScrollListener(manager, activity) {
                override fun onLoadMore(page: Int) {
                    loadNextPage()
                }

                override fun onScrollDirectionChanged(isUp: Boolean) {}
            }
        scrollListener = listener
        return listener
    }

    fun loadNextPage() {
        loading = true
        // With the default limit, offsets run 0, 25, 50; if the page at 50 fails, onError sets it
        // back to 25, so the next call asks for 50 again, and a failed first page leaves -25,
        // which the next call brings back to 0.
        offset += limit
        // The offset is raised even when hasMore is false and nothing is sent, so it keeps growing
        // on each call at the end of the list.
        if (hasMore) {
            scrollListener?.startLoading()
            requestPage(offset, limit)
        }
    }

    protected fun reset() {
        loading = false
        // A refresh always restarts from offset 0, whatever was restored or paged before.
        offset = 0
        scrollListener?.reset()
        requestPage(offset, limit)
    }

    override fun onRefresh() {
        scrollListener?.setPage(0, true)
        reset()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("offset", offset)
        outState.putInt("limit", limit)
        outState.putBoolean("hasMore", hasMore)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            offset = savedInstanceState.getInt("offset", offset)
            limit = savedInstanceState.getInt("limit", limit)
            hasMore = savedInstanceState.getBoolean("hasMore", hasMore)
        }
        // Runs on every view creation and sets offset back to 0, so of the restored values only
        // limit and hasMore stay in effect.
        reset()
    }
}

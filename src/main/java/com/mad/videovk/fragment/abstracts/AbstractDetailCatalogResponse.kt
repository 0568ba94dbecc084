/*
 * Pages a VK video catalog list by a string cursor, leaving the request itself to subclasses
 * through buildRequest and the display to the ListMethodInterface callbacks. loadNextPage or reset
 * calls requestPage, and each successful response is parsed on a new thread by
 * CheckResponseThread. That thread advances the shared cursor, marks each video with its local
 * download state and posts onListLoaded or onFailed to the UI thread. The cursor, hasMore and
 * loading fields are read and written from both the UI thread and those worker threads.
 */
package com.mad.videovk.fragment.abstracts

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.catalog.detail.ResponseCatalogDetail
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.fragment.interfaces.ListMethodInterface
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.view.EndlessRecyclerOnScrollListener
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse

abstract class AbstractDetailCatalogResponse<M> : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    ListMethodInterface<M> {
    protected var scrollListener: EndlessRecyclerOnScrollListener? = null
        private set
    /**
     * Cursor of the next page to ask for; empty means the first page, and it also goes back to
     * empty when the server returns no next cursor.
     */
    private var startFrom: String? = ""
    private var pageLimit = 15
    private var loading = false
    private var nextStartFrom: String? = null
    /**
     * Becomes false once a response has no next cursor; loadNextPage then sends nothing until
     * reset sends a fresh request.
     */
    private var hasMore = true
    /**
     * False after reset and true once loadNextPage has run; it is passed to onListLoaded so the
     * list can tell a first page from a following one.
     */
    protected val isLoading: Boolean
        get() = loading

    // Parses the response off the UI thread and posts the result back to it.
    protected inner class CheckResponseThread(
        private val response: VKResponse?,
        private val startFrom: String?
    ) : Runnable {
        override fun run() {
            if (response?.responseString != null) {
                val videos = ArrayList<VKVideo>()
                val incomingResponse =
                    Gson().fromJson(response.responseString, ResponseCatalogDetail::class.java)
                // A page asked for before a refresh is dropped, so its cursor can't replace the
                // reset one.
                if (this@AbstractDetailCatalogResponse.startFrom != startFrom) return
                if (incomingResponse != null && incomingResponse.response != null) {
                    // A missing next cursor ends paging; for example, a last page with next = null
                    // leaves startFrom "" and hasMore false.
                    this@AbstractDetailCatalogResponse.startFrom = incomingResponse.response!!.next
                    if (this@AbstractDetailCatalogResponse.startFrom == null) {
                        this@AbstractDetailCatalogResponse.startFrom = ""
                        hasMore = false
                    } else {
                        hasMore = true
                    }
                    for (video in incomingResponse.response!!.items) {
                        // The widest image not wider than 1280 becomes the preview
                        val url = if (video.image != null) {
                            video.image!!
                                .filter { x -> x.width <= 1280 }
                                .maxByOrNull { x -> x.width }
                                ?.url
                        } else {
                            null
                        }
                        video.photo = url
                        // A finished download marks the video SUCCESS, and an entry in the
                        // download cache then overrides that with its cached status, quality and
                        // progress.
                        if (DBHelper.isExistVideoORM(video.id, video.owner_id)) {
                            video.status = StatusLoader.SUCCESS
                        }
                        if (DBHelper.isExistDownloadORM(video.id, video.owner_id)) {
                            video.status = DBHelper.getCacheStatus(video.id)
                            video.quality = DBHelper.getCacheQuality(video.id)
                            video.progress = DBHelper.getCacheProgress(video.id)
                        }
                        videos.add(video)
                    }
                }
                runOnUiIfAdded {
                    // Here startFrom is the cursor this page was requested with, so an empty page
                    // asked from "" goes to onFailed, while an empty later page still reaches
                    // onListLoaded.
                    if ("" == this.startFrom && videos.isEmpty()) {
                        onFailed()
                        return@runOnUiIfAdded
                    }
                    // The list holds VKVideo items whatever M is, because the cast is unchecked.
                    onListLoaded(videos as ArrayList<M>?, isLoading)
                }
            } else {
                // A response with no body is reported as a VK error with code -104.
                runOnUiIfAdded { onVkError(VKError(-104)) }
            }
            // Reached after both branches except the stale-page return above, so the listener's
            // loading state ends once the page has been handled.
            if (scrollListener != null) {
                scrollListener!!.stopLoading()
            }
        }
    }

    /**
     * Results arriving after the fragment is detached, or has lost its view, are dropped.
     */
    private fun runOnUiIfAdded(runnable: Runnable) {
        if (activity != null && isAdded) {
            requireActivity().runOnUiThread { if (isAdded && view != null) runnable.run() }
        }
    }

    /**
     * Synchronized on the fragment, which serializes only the sending of requests, because
     * responses are handled later on their own threads.
     */
    @Synchronized
    private fun requestPage(startFrom: String?, limit: Int) {
        buildRequest(startFrom, limit).executeWithListener(object : VKRequest.VKRequestListener() {
            override fun onComplete(response: VKResponse) {
                super.onComplete(response)
                // Each response gets its own thread and carries the cursor it was asked with, so
                // CheckResponseThread can spot pages that a refresh has outdated.
                Thread(CheckResponseThread(response, startFrom)).start()
            }

            override fun onError(error: VKError) {
                super.onError(error)
                if (!isAdded) {
                    return
                }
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

    abstract fun buildRequest(startFrom: String?, limit: Int): VKRequest

    // Cursor the first page is requested from on reset.
    fun setNextStartFrom(nextStartFrom: String?) {
        this.nextStartFrom = nextStartFrom
    }

    /**
     * Keeps the listener so that paging and refresh can start, stop and reset its loading state;
     * the page number it reports is ignored, since the cursor alone picks the next page.
     */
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
        // loading is set even when hasMore is false; in that case no request is sent and the
        // listener is not started.
        loading = true
        if (hasMore) {
            scrollListener?.startLoading()
            requestPage(startFrom, pageLimit)
        }
    }

    protected fun reset() {
        loading = false
        // Moving the cursor makes CheckResponseThread drop any page still in flight from another
        // cursor; for example, a request sent from "abc" that returns after a refresh finds
        // startFrom "" and is discarded.
        startFrom = nextStartFrom ?: ""
        scrollListener?.reset()
        requestPage(startFrom, pageLimit)
    }

    override fun onRefresh() {
        scrollListener?.setPage(0, true)
        reset()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("start_from", startFrom)
        outState.putInt("limit", pageLimit)
        outState.putBoolean("hasMore", hasMore)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            startFrom = savedInstanceState.getString("start_from", "")
            pageLimit = savedInstanceState.getInt("limit", pageLimit)
            hasMore = savedInstanceState.getBoolean("hasMore", hasMore)
        }
        // Runs on every view creation and sets the cursor from nextStartFrom or empty, replacing a
        // restored one, so only the restored pageLimit and hasMore stay in effect.
        reset()
    }
}

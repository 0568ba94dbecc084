/*
 * Loads a list of liked entries one page at a time for a fragment and delivers the videos in them
 * through the ListMethodInterface callbacks. Subclasses build the VK request for a cursor and page
 * size. requestPage sends it, and its listener starts a CheckResponseThread on a new thread. That
 * thread parses the JSON with Gson, fills in each video's saved state from DBHelper, moves the
 * cursor to the reply's next value and posts the result to the UI thread through runIfAttached.
 * The cursor is shared by the fragment and these threads: refresh resets it, and a reply only
 * moves it if it still holds the cursor that reply was requested with.
 */
package com.mad.videovk.fragment.abstracts

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vk.sdk.api.httpClient.events.AdConstants
import com.google.gson.Gson
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.liked.Item
import com.mad.videovk.api.liked.LikedResponse
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.fragment.interfaces.ListMethodInterface
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.view.EndlessRecyclerOnScrollListener
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse

abstract class AbstractLikedResponse<M> : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    ListMethodInterface<M> {

    private var loading = false
    protected var scrollListener: EndlessRecyclerOnScrollListener? = null
        private set

    /**
     * Paging cursor sent with each request: empty for the first page, then replaced by each
     * reply's next value; once it is null, requestPage sends nothing more.
     */
    private var startFrom: String? = ""
    private var limit = 50
    private var hasMore = true

    private val items = ArrayList<M>()
    /**
     * Subclasses only build the request for the given cursor and page size; the base class
     * executes it and handles the reply.
     */
    abstract fun buildRequest(startFrom: String, limit: Int): VKRequest

    @Synchronized
    private fun requestPage(startFrom: String?, limit: Int) {

        // A null cursor, left when a reply has no next value, ends paging here without any
        // request.
        if (startFrom == null) return

        buildRequest(startFrom, limit).executeWithListener(object : VKRequest.VKRequestListener() {
            override fun onComplete(response: VKResponse) {
                super.onComplete(response)
                // Parsing and database lookups run on a new thread; the captured cursor lets that
                // thread see whether a refresh happened in the meantime.
                Thread(CheckResponseThread(response, startFrom)).start()
            }

            override fun onError(error: VKError) {
                super.onError(error)
                if (isAdded) {
                    if (scrollListener != null) scrollListener!!.stopLoading()
                    // API error 204 is treated as an empty result
                    val apiError = error.apiError
                    if (apiError != null && apiError.errorCode == 204) onFailed()
                    else onVkError(error)
                }
            }
        })
    }

    /**
     * Called from the scroll listener at the end of the list; the loading flag stays true from
     * here until the next refresh, and isLoading passes it to onListLoaded.
     */
    fun loadMore() {
        loading = true
        if (hasMore) {
            scrollListener?.startLoading()
            requestPage(startFrom, limit)
        }
    }

    /**
     * Posts to the UI thread only while attached, and runs it only if the view is still there;
     * otherwise the runnable is dropped.
     */
    private fun runIfAttached(runnable: Runnable) {
        if (activity != null && isAdded) {
            requireActivity().runOnUiThread { if (isAdded && view != null) runnable.run() }
        }
    }

    protected fun isLoading(): Boolean {
        return loading
    }

    /**
     * Starts over with an empty cursor; a reply still in flight for an older cursor is then
     * dropped by CheckResponseThread because the cursors differ.
     */
    protected fun refresh() {
        items.clear()
        loading = false
        startFrom = ""
        scrollListener?.reset()
        requestPage(startFrom, limit)
    }

    /**
     * Pull-to-refresh also sets the scroll listener back to page 0 before reloading.
     */
    override fun onRefresh() {
        scrollListener?.setPage(0, true)
        refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("start_from", startFrom)
        outState.putInt("limit", limit)
        outState.putBoolean("hasMore", hasMore)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            startFrom = savedInstanceState.getString("start_from", "")
            limit = savedInstanceState.getInt("limit", limit)
            hasMore = savedInstanceState.getBoolean("hasMore", hasMore)
        }
        refresh()
    }

    /**
     * The listener is kept so that request callbacks can start and stop its loading state;
     * subclasses attach the returned object to their list.
     */
    protected fun createScrollListener(manager: LinearLayoutManager): EndlessRecyclerOnScrollListener {
        val listener = object : EndlessRecyclerOnScrollListener(manager, activity) {
            override fun onLoadMore(page: Int) {
                loadMore()
            }

            override fun onScrollDirectionChanged(isUp: Boolean) {

            }
        }
        scrollListener = listener
        return listener
    }

    protected inner class CheckResponseThread(
        private val response: VKResponse?,
        private val startFrom: String
    ) : Runnable {

        override fun run() {
            if (response != null && response.responseString != null) {
                val items = ArrayList<VKVideo>()

                val likedResponse = Gson().fromJson(response.responseString, LikedResponse::class.java)

                for (likedItem in likedResponse.response.items
                    .filter { p: Item -> p.type == "video" }) {
                    // For each video in a liked entry of type video, given previews 640, 1280 and
                    // 1920 wide, photo gets the 1280 URL; if all previews are wider, it is null.
                    for (item in likedItem.video.items) {
                        // largest preview no wider than 1280
                        item.photo = (item.image?.filter { it.width <= 1280 }
                            ?.maxByOrNull { it.width }?.url)
                        if (DBHelper.isExistVideoORM(item.id, item.owner_id))
                            item.status = StatusLoader.SUCCESS
                        // Checked after the saved-video test, so a cached download's status
                        // replaces SUCCESS.
                        if (DBHelper.isExistDownloadORM(item.id, item.owner_id)) {
                            item.status = DBHelper.getCacheStatus(item.id)
                            item.quality = DBHelper.getCacheQuality(item.id)
                            item.progress = DBHelper.getCacheProgress(item.id)
                        }
                        items.add(item)
                    }
                }
                // A page asked for before a refresh is dropped, so its cursor can't replace the
                // reset one.
                if (this@AbstractLikedResponse.startFrom != startFrom) return
                this@AbstractLikedResponse.startFrom = likedResponse.response.nextFrom
                // isEmptyFirstPage tests the cursor this reply was requested with, so only an
                // empty first page calls onFailed and an empty later page still reaches
                // onListLoaded; the cast is unchecked, so VKVideo items arrive whatever M is.
                runIfAttached {
                    if (isEmptyFirstPage(
                            items
                        )
                    ) onFailed() else onListLoaded(
                        items as ArrayList<M>?,
                        isLoading()
                    )
                }
            } else {
                runIfAttached {
                    onVkError(
                        VKError(
                            -104
                        )
                    )
                }
            }
            // Runs after both outcomes, but a reply dropped as stale has already returned.
            if (scrollListener != null) scrollListener!!.stopLoading()
        }

        private fun isEmptyFirstPage(items: List<*>): Boolean {
            return AdConstants.EmptyString == startFrom && items.isEmpty()
        }
    }
}

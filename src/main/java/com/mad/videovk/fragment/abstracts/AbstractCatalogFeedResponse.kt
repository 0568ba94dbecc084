/*
 * Fetches catalog feed pages through a request the subclass builds, parses each response with Gson
 * on a new background thread, and hands the resulting catalog sections to the ListMethodInterface
 * callbacks on the UI thread. Paging uses a cursor: reload starts from an empty cursor, and each
 * parsed page stores the next cursor and whether another page exists, which loadMore uses when the
 * scroll listener asks for more. Groups and profiles from every page build up in a shared owner
 * list until reload clears it, so sections on later pages can still find owners seen earlier. Each
 * video's preview and local download state are filled in before delivery.
 */
package com.mad.videovk.fragment.abstracts

import android.os.Bundle
import android.view.View
import androidx.media3.exoplayer.drm.constants.ViewabilityStrings
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.catalog.CatalogObject
import com.mad.videovk.api.catalog.CatalogResponse
import com.mad.videovk.api.video.Image
import com.mad.videovk.api.wall.OwnerPost
import com.mad.videovk.fragment.interfaces.ListMethodInterface
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.util.ReflectionUtils
import com.mad.videovk.view.EndlessRecyclerOnScrollListener
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import io.grpc.okhttp.internal.wVFC.pJzRHpEfj
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Loads a page of the catalog feed and maps catalog items to video lists.
 */
abstract class AbstractCatalogFeedResponse<M> : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    ListMethodInterface<M> {

    /**
     * Set by loadMore and cleared only by reload, then passed to onListLoaded, so the receiver
     * sees false for the first page after a reload and true for pages loaded by scrolling.
     */
    protected var isLoading = false
        private set
    /**
     * Null until createScrollListener runs; every use is null-safe, so requests still work without
     * it, but then no scroll triggers loadMore.
     */
    protected var scrollListener: EndlessRecyclerOnScrollListener? = null
        private set

    /**
     * An empty string asks for the first page; after each parsed page it holds that response's
     * next marker.
     */
    private var cursor = ""
    /**
     * Page size passed to createRequest on every request.
     */
    private var limit = 8
    /**
     * While false, loadMore sends no request; only a parsed response changes it, and reload does
     * not reset it.
     */
    private var hasMore = true

    /**
     * Added to on the background parse thread and cleared by reload; the copy-on-write list lets
     * the matching loop iterate while another thread adds or clears without a
     * ConcurrentModificationException.
     */
    private val owners: MutableList<OwnerPost> = CopyOnWriteArrayList()

    /**
     * Results are dropped when the fragment has no activity or is detached, or no longer has its
     * view when the UI thread runs them.
     */
    private fun postToUi(runnable: Runnable) {
        if (activity != null && isAdded) {
            activity?.runOnUiThread { if (isAdded && view != null) runnable.run() }
        }
    }

    @Synchronized
    private fun requestPage(cursor: String, limit: Int) {
        createRequest(cursor, limit).executeWithListener(object : VKRequest.VKRequestListener() {
            override fun onComplete(response: VKResponse) {
                super.onComplete(response)
                // The response is parsed on its own new thread, tagged with the cursor it was
                // requested with, which later decides whether an empty page counts as an empty
                // feed.
                Thread(CheckResponseThread(response, cursor)).start()
            }

            override fun onError(error: VKError) {
                super.onError(error)
                if (isAdded()) {
                    scrollListener?.stopLoading()
                    // When the error's apiError.errorCode is 204 the page is treated as empty and
                    // onFailed is called. Other errors go to onVkError.
                    if (error.apiError?.errorCode == 204) {
                        onFailed()
                    } else {
                        onVkError(error)
                    }
                }
            }
        })
    }

    /**
     * Marks later pages as appended even when hasMore is false and no request is sent.
     */
    fun loadMore() {
        isLoading = true
        if (hasMore) {
            scrollListener?.startLoading()
            requestPage(cursor, limit)
        }
    }

    /**
     * Clears owners and restarts from an empty cursor; the request is sent even when hasMore is
     * false, so a refresh can reload a feed that had ended.
     */
    protected open fun reload() {
        owners.clear()
        isLoading = false
        cursor = ""
        scrollListener?.reset()
        requestPage(cursor, limit)
    }

    abstract fun createRequest(cursor: String, limit: Int): VKRequest

    override fun onRefresh() {
        scrollListener?.setPage(0, true)
        reload()
    }

    /**
     * Stores the cursor, page size and end-of-feed flag with the fragment's state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(pJzRHpEfj.UYB, cursor)
        outState.putInt("limit", limit)
        outState.putBoolean(ViewabilityStrings.hasMore, hasMore)
    }

    /**
     * Restores saved paging values when present, then always calls reload, which sets the cursor
     * back to empty, so the first request always starts the feed from the top.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            cursor = it.getString("from", "")
            limit = it.getInt("limit", limit)
            hasMore = it.getBoolean("hasMore", hasMore)
        }
        reload()
    }

    /**
     * The returned listener is the one kept in scrollListener; its onLoadMore ignores the page
     * number and calls loadMore, which pages by cursor.
     */
    protected fun createScrollListener(linearLayoutManager: LinearLayoutManager): EndlessRecyclerOnScrollListener {
        scrollListener = object : EndlessRecyclerOnScrollListener(linearLayoutManager, activity) {
            override fun onScrollDirectionChanged(isUp: Boolean) {

            }

            override fun onLoadMore(page: Int) {
                loadMore()
            }
        }
        return scrollListener!!
    }

    /**
     * Runs off the UI thread: it parses the JSON, builds sections, updates cursor and hasMore,
     * posts one callback through postToUi and then stops the scroll listener's loading state. The
     * cursor field here is the value this page was requested with, not the outer field this thread
     * overwrites.
     */
    protected inner class CheckResponseThread(private val vkResponse: VKResponse, private val cursor: String) : Runnable {
        @Suppress("UNCHECKED_CAST")
        override fun run() {
            if (vkResponse.responseString != null) {
                try {
                    val resultList = ArrayList<CatalogObject>()
                    // Resolves the subclass's type argument M; only CatalogObject is accepted,
                    // since the list is cast to ArrayList<M> at delivery.
                    val itemClass = ReflectionUtils.getGenericParameterClass(this@AbstractCatalogFeedResponse.javaClass, AbstractCatalogFeedResponse::class.java, 0)
                    if (itemClass != CatalogObject::class.java) {
                        postToUi { onVkError(VKError(-104)) }
                        return
                    }
                    val response = Gson().fromJson(vkResponse.responseString, CatalogResponse::class.java)
                    for (group in response.response.groups) {
                        val owner = OwnerPost()
                        // Kept under the negative id that a group's section carries.
                        owner.id = -group.id
                        owner.name = group.name
                        owner.photo100 = group.photo100
                        owners.add(owner)
                    }
                    // Users keep their positive id, and the name joins first and last name with a
                    // space.
                    for (profile in response.response.profiles) {
                        val owner = OwnerPost()
                        owner.id = profile.id
                        owner.name = profile.firstName + " " + profile.lastName
                        owner.photo100 = profile.photo100
                        owners.add(owner)
                    }
                    for (item in response.response.items) {
                        val catalog = CatalogObject()
                        catalog.id = item.id
                        catalog.type = item.type
                        catalog.next = item.next
                        // Numeric ids point to a group or user whose name and picture are used
                        for (owner in owners) {
                            // A numeric, non-category id is matched with its sign, so "-42"
                            // matches group 42 and "42" user 42. If no owner matches, or no owners
                            // exist yet, name and photo stay unset.
                            if (isNumeric(item.id) && "category" != item.type) {
                                // isNumeric also accepts decimals such as "1.5", for which toInt
                                // throws, so the whole page ends in the catch as error -104.
                                val ownerId = item.id.toInt()
                                if (owner.id == ownerId) {
                                    catalog.name = owner.name
                                    catalog.photo = owner.photo100
                                    break
                                }
                            } else {
                                // Non-numeric or category items use their own name and take the
                                // photo from lastImage, or else icon2x; the break ends the owner
                                // loop after one pass because this case does not depend on the
                                // owner.
                                catalog.name = item.name
                                val lastImage = item.lastImage
                                if (lastImage != null) {
                                    catalog.photo = lastImage.url
                                } else {
                                    catalog.photo = item.icon2x
                                }
                                break
                            }
                        }
                        for (video in item.items) {
                            val images = video.image
                            var bestSizeImage: Image? = null
                            if (images != null) {
                                // Largest preview not wider than 1280
                                bestSizeImage = images.filter { it.width <= 1280 }.maxByOrNull { it.width }
                            }
                            // With widths 320, 1280 and 1920, the 1280 image is chosen; if every
                            // image is wider, or there are none, photo becomes null.
                            video.photo = bestSizeImage?.url
                            // A saved video is marked SUCCESS; a download record then replaces the
                            // status with the cached one and adds quality and progress.
                            if (DBHelper.isExistVideoORM(video.id, video.owner_id)) {
                                video.status = StatusLoader.SUCCESS
                            }
                            if (DBHelper.isExistDownloadORM(video.id, video.owner_id)) {
                                video.status = DBHelper.getCacheStatus(video.id)
                                video.quality = DBHelper.getCacheQuality(video.id)
                                video.progress = DBHelper.getCacheProgress(video.id)
                            }
                        }
                        catalog.videos = item.items
                        // Sections without videos are dropped, so a page can produce an empty list
                        // even when it has items.
                        if (catalog.videos.isNotEmpty()) {
                            resultList.add(catalog)
                        }
                    }
                    // Written from the background thread. The next loadMore continues from here.
                    // A missing next marks the last page: no more pages are requested.
                    this@AbstractCatalogFeedResponse.cursor = response.response.next ?: ""
                    hasMore = response.response.next != null
                    // An empty list leads to onFailed only for a page requested with an empty
                    // cursor; an empty later page goes through onListLoaded.
                    postToUi { if(isEmptyResult(resultList)) onFailed() else onListLoaded(resultList as ArrayList<M>, isLoading) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    postToUi { onVkError(VKError(-104)) }
                }
            } else {
                postToUi { onVkError(VKError(-104)) }
            }
            // Reached on every path except the early return for a wrong type argument, and runs on
            // this background thread rather than the UI thread.
            scrollListener?.stopLoading()
        }

        private fun isEmptyResult(list: List<*>): Boolean {
            return cursor == "" && list.isEmpty()
        }
    }

    companion object {
        /**
         * Optional leading minus, digits and an optional decimal part: "-42" and "3.5" match,
         * "abc" and "" do not.
         */
        fun isNumeric(s: String): Boolean = s.matches("-?\\d+(\\.\\d+)?".toRegex())
    }
}

/*
 * Pages through chat history by numeric offset. The subclass builds the request for an offset and
 * a limit, the response is parsed on a new thread into the video attached to each item, and the
 * list goes to the ListMethodInterface callbacks on the UI thread. loadMore moves the offset
 * forward by limit before requesting, and a failed request steps it back so the same page is asked
 * for again. Each video's preview and local download state are filled in before delivery, and a
 * page with no items ends paging.
 */
package com.mad.videovk.fragment.abstracts

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.chat.ChatResponse
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.fragment.interfaces.ListMethodInterface
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.util.ReflectionUtils
import com.mad.videovk.view.EndlessRecyclerOnScrollListener
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse

/**
 * Loads chat history pages and converts attachments into video lists.
 */
abstract class AbstractChatResponse<M> : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, ListMethodInterface<M> {

    /**
     * Set by loadMore and cleared only by reload, then passed to onListLoaded to tell a first page
     * from an appended one.
     */
    protected var isLoading = false
        private set
    protected var scrollListener: EndlessRecyclerOnScrollListener? = null
        private set

    /**
     * Offset of the last page requested; 0 means the first page, which is the only case where an
     * empty result calls onFailed.
     */
    private var offset = 0
    /**
     * Step by which loadMore moves the offset and page size passed to createRequest.
     */
    private var limit = 25
    private var hasMore = true

    /**
     * Drops the runnable when the fragment has no activity or is detached, and again if the view
     * is gone by the time the UI thread runs it.
     */
    private fun postToUi(runnable: Runnable) {
        if (activity != null && isAdded) {
            requireActivity().runOnUiThread { if (isAdded && view != null) runnable.run() }
        }
    }

    @Synchronized
    private fun requestPage(offset: Int, limit: Int) {
        val request = createRequest(offset, limit)
        // When createRequest returns null, nothing is sent and no callback follows.
        if (null != request) {
            request.executeWithListener(object : VKRequest.VKRequestListener() {
                override fun onComplete(response: VKResponse) {
                    super.onComplete(response)
                    Thread(CheckResponseThread(response, offset)).start()
                }

                override fun onError(error: VKError) {
                    super.onError(error)
                    if (isAdded) {
                        // The offset steps back, unless a refresh or a later page moved it, so the
                        // next scroll asks for the failed page again.
                        if (this@AbstractChatResponse.offset == offset) this@AbstractChatResponse.offset = offset - limit
                        scrollListener?.stopLoading()
                        if (error.apiError?.errorCode == 204) {
                            onFailed()
                        } else {
                            onVkError(error)
                        }
                    }
                }
            })
        }
    }

    fun loadMore() {
        isLoading = true
        // The offset moves before the hasMore check: with limit 25 the second page asks for offset
        // 25, and once hasMore is false the offset still grows although nothing is sent.
        offset += limit
        if (hasMore) {
            scrollListener?.startLoading()
            requestPage(offset, limit)
        }
    }

    /**
     * Restarts at offset 0 without touching hasMore; the first response sets it again.
     */
    protected fun reload() {
        isLoading = false
        offset = 0
        scrollListener?.reset()
        requestPage(offset, limit)
    }

    abstract fun createRequest(offset: Int, limit: Int): VKRequest?

    override fun onRefresh() {
        scrollListener?.setPage(0, true)
        reload()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("offset", offset)
        outState.putInt("limit", limit)
        outState.putBoolean("hasMore", hasMore)
    }

    /**
     * reload sets offset back to 0 right after, so only limit and hasMore from saved state affect
     * later paging.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            offset = it.getInt("offset", offset)
            limit = it.getInt("limit", limit)
            hasMore = it.getBoolean("hasMore", hasMore)
        }
        reload()
    }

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
     * The offset field here is the one this page was requested with, used by isEmptyResult.
     */
    protected inner class CheckResponseThread(private val vkResponse: VKResponse, private val offset: Int) : Runnable {
        @Suppress("UNCHECKED_CAST")
        override fun run() {
            if (vkResponse.responseString != null) {
                try {
                    val resultList = ArrayList<VKVideo>()
                    // Only VKVideo is accepted as M, since the list is cast to ArrayList<M> at
                    // delivery.
                    val itemClass = ReflectionUtils.getGenericParameterClass(this@AbstractChatResponse.javaClass, AbstractChatResponse::class.java, 0)
                    if (itemClass != VKVideo::class.java) {
                        postToUi { onVkError(VKError(-104)) }
                        return
                    }
                    // Parse failures here are only printed: the videos collected so far are still
                    // delivered, and an empty list on the first page becomes onFailed.
                    try {
                        val response = Gson().fromJson(vkResponse.responseString, ChatResponse::class.java)
                        // Every item is read as a video attachment.
                        val videos: List<VKVideo> = response.response.items.map { item ->
                            item.attachment.video
                        }
                        for (video in videos) {
                            val images = video.image
                            // Largest preview not wider than 1280
                            val bestSizeImage = images?.filter { it.width <= 1280 }?.maxByOrNull { it.width }
                            video.photo = bestSizeImage?.url
                            if (DBHelper.isExistVideoORM(video.id, video.owner_id)) {
                                video.status = StatusLoader.SUCCESS
                            }
                            if (DBHelper.isExistDownloadORM(video.id, video.owner_id)) {
                                video.status = DBHelper.getCacheStatus(video.id)
                                video.quality = DBHelper.getCacheQuality(video.id)
                                video.progress = DBHelper.getCacheProgress(video.id)
                            }
                            resultList.add(video)
                        }
                        // Counts raw items, not delivered videos; a page with zero items sets
                        // hasMore to false and stops loadMore requests.
                        hasMore = response.response.items.size != 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    postToUi { if (isEmptyResult(resultList)) onFailed() else onListLoaded(resultList as ArrayList<M>, isLoading) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Failures outside the inner parse block are also reported to Crashlytics
                    // before error -104 is posted.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    postToUi { onVkError(VKError(-104)) }
                }
            } else {
                postToUi { onVkError(VKError(-104)) }
            }
            // Reached on every path except the early return for a wrong type argument, and runs on
            // this background thread.
            scrollListener?.stopLoading()
        }

        private fun isEmptyResult(list: List<*>): Boolean {
            return offset == 0 && list.isEmpty()
        }
    }
}

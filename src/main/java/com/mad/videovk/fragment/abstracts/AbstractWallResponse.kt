/*
 * Pages through a VK request built by the subclass and turns each JSON page into WallObject items
 * that carry their videos. requestWall starts the request, and its completion hands the raw
 * response to a CheckResponseThread on a new thread. That thread parses the page, attaches owner
 * names and photos from the shared owners list, picks thumbnails and reads download state from
 * DBHelper, then posts to the UI thread through runOnUiThreadSafely. offset, loading and owners
 * are shared by the scroll callbacks, the request callbacks and the worker thread. reload restarts
 * at offset 0 with owners cleared, and loadNextPage moves offset on by limit before each further
 * request.
 */
package com.mad.videovk.fragment.abstracts

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.video.Image
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.api.wall.OwnerPost
import com.mad.videovk.api.wall.WallObject
import com.mad.videovk.api.wall.WallResponse
import com.mad.videovk.fragment.interfaces.ListMethodInterface
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.util.ReflectionUtils
import com.mad.videovk.util.Utils
import com.mad.videovk.view.EndlessRecyclerOnScrollListener
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base fragment that loads wall posts with their videos via the VK API.
 */
abstract class AbstractWallResponse<M> : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, ListMethodInterface<M> {

    /**
     * Drops the runnable when the fragment has no activity, is detached or has lost its view, so
     * late results never reach a fragment that has left the screen.
     */
    private fun runOnUiThreadSafely(runnable: Runnable) {
        if (this.activity != null && this.isAdded) {
            requireActivity().runOnUiThread { if (isAdded && view != null) runnable.run() }
        }
    }

    /**
     * Set only by createScrollListener, so until a subclass calls it the null checks below skip
     * every listener call.
     */
    protected var scrollListener: EndlessRecyclerOnScrollListener? = null
        private set

    /**
     * Set true by loadNextPage and false by reload; the worker thread reads it through isLoading
     * and passes it to onListLoaded.
     */
    private var loading = false
    protected fun isLoading() = loading

    private var hasMore = true

    /**
     * offset is the first index of the latest requested page and limit is the page size; with 50,
     * the first page asks from 0 and the next loadNextPage asks from 50.
     */
    private var offset = 0
    private var limit = 50

    /**
     * The worker thread adds to and iterates this list while reload on the UI thread may clear it;
     * CopyOnWriteArrayList iterates a snapshot, so a concurrent clear does not throw.
     */
    private val owners: MutableList<OwnerPost> = CopyOnWriteArrayList()

    /**
     * offset moves before the hasMore check, so requestWall and the rollback in onError both see
     * the new page's offset.
     */
    fun loadNextPage() {
        loading = true
        offset += limit
        if (hasMore) {
            scrollListener?.startLoading()
            requestWall(offset, limit)
        }
    }

    /**
     * Starting from offset 0 also makes an empty answer count as an empty page in
     * CheckResponseThread.
     */
    protected fun reload() {
        owners.clear()
        loading = false
        offset = 0
        scrollListener?.reset()
        requestWall(offset, limit)
    }

    abstract fun createRequest(offset: Int, limit: Int): VKRequest

    /**
     * Puts the scroll listener back on page 0 before reloading from offset 0.
     */
    override fun onRefresh() {
        if (scrollListener != null) {
            scrollListener!!.setPage(0, true)
        }
        reload()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("offset", offset)
        outState.putInt("limit", limit)
        outState.putBoolean("hasMore", hasMore)
    }

    /**
     * Each view creation ends in reload, so a new view always requests the first page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            offset = savedInstanceState.getInt("offset", offset)
            limit = savedInstanceState.getInt("limit", limit)
            hasMore = savedInstanceState.getBoolean("hasMore", hasMore)
        }
        reload()
    }

    /**
     * The listener is kept in scrollListener as well as returned, because reload, loadNextPage and
     * the callbacks drive that stored instance.
     */
    protected fun createScrollListener(layoutManager: LinearLayoutManager): EndlessRecyclerOnScrollListener {
        scrollListener = object : EndlessRecyclerOnScrollListener(layoutManager, activity) {
            override fun onScrollDirectionChanged(isUp: Boolean) {}
            override fun onLoadMore(page: Int) {
                loadNextPage()
            }
        }
        return scrollListener!!
    }

    /**
     * Guards building and starting a request against concurrent calls from the refresh and scroll
     * paths.
     */
    @Synchronized
    private fun requestWall(offset: Int, limit: Int) {
        val request = createRequest(offset, limit)
        request.executeWithListener(object : VKRequest.VKRequestListener() {
            override fun onComplete(response: VKResponse) {
                super.onComplete(response)
                // Parsing and DB lookups run on a new thread rather than in this callback; offset
                // here is the value this request was made with.
                Thread(CheckResponseThread(response, offset)).start()
            }

            override fun onError(error: VKError) {
                super.onError(error)
                // Unlike the success path, this callback calls onFailed or onVkError directly, not
                // through runOnUiThreadSafely.
                if (!isAdded) {
                    return
                }
                // The offset steps back, unless a refresh or a later page moved it, so the next
                // scroll asks for the failed page again.
                if (this@AbstractWallResponse.offset == offset) this@AbstractWallResponse.offset = offset - limit
                if (scrollListener != null) {
                    scrollListener!!.stopLoading()
                }
                // API error 204 means there is nothing to show
                if (error.apiError != null && error.apiError.errorCode == 204) {
                    onFailed()
                } else {
                    onVkError(error)
                }
            }
        })
    }

    /**
     * requestOffset is the page's own offset, so the empty-page test refers to the page this
     * response answers, whatever the field holds now.
     */
    protected inner class CheckResponseThread(private val response: VKResponse?, private val requestOffset: Int) : Runnable {
        /**
         * Only an empty first page counts as empty; an empty later page goes to onListLoaded as an
         * empty list.
         */
        private fun isEmptyPage(list: List<*>): Boolean = requestOffset == 0 && list.isEmpty()

        private fun postLoadError(fragment: AbstractWallResponse<M>) {
            fragment.onVkError(VKError(-104))
        }

        private fun postResults(result: ArrayList<WallObject>, fragment: AbstractWallResponse<M>) {
            if (isEmptyPage(result)) {
                fragment.onFailed()
            } else {
                val currentLoading = fragment.isLoading()
                // The unchecked cast holds because postResults is only reached after run has found
                // M to be WallObject.
                fragment.onListLoaded(result as ArrayList<M>, currentLoading)
            }
        }

        private fun postNetworkError(fragment: AbstractWallResponse<M>) {
            fragment.onVkError(VKError(-104))
        }

        override fun run() {
            // A null response or a null body both end in onVkError with code -104.
            if (response?.responseString != null) {
                val result = ArrayList<WallObject>()
                // Resolves the class the concrete subclass gives for M; only WallObject is parsed,
                // and any other type ends in the load error.
                val type = ReflectionUtils.getGenericParameterClass(this@AbstractWallResponse.javaClass, AbstractWallResponse::class.java, 0)
                if (type == WallObject::class.java) {
                    val wallResponse = Gson().fromJson(response.responseString,
                            WallResponse::class.java)
                    for (group in wallResponse.response.groups) {
                        val ownerPost = OwnerPost()
                        // Kept under the negative id that posts name a group by.
                        ownerPost.id = -group.id
                        ownerPost.name = group.name
                        ownerPost.photo100 = group.photo100
                        // Owners from every page since the last reload stay in owners, because only
                        // reload clears it.
                        owners.add(ownerPost)
                    }
                    for (profile in wallResponse.response.profiles) {
                        val ownerPost = OwnerPost()
                        ownerPost.id = profile.id
                        // Profiles keep their positive id, and the name is the first and last name
                        // joined by one space.
                        ownerPost.name = profile.firstName + " " + profile.lastName
                        ownerPost.photo100 = profile.photo100
                        owners.add(ownerPost)
                    }
                    val responseBody = wallResponse.response
                    if (responseBody != null) for (post in responseBody.items) {
                        val wallObject = WallObject()
                        wallObject.description = post.displayText
                        wallObject.id = post.sourceOwnerId
                        // The date is set only while the fragment has a context; post.date is
                        // multiplied by 1000 before formatDate, so 1 becomes 1000.
                        if (context != null) {
                            wallObject.date = Utils.formatDate(post.date * 1000)
                        }
                        for (owner in owners) {
                            // Groups come back with a negative sourceOwnerId, as they are kept.
                            // The first match wins, so earlier pages win.
                            if (owner.id == post.sourceOwnerId) {
                                wallObject.name = owner.name
                                wallObject.photo = owner.photo100
                                break
                            }
                        }

                        val videos = ArrayList<VKVideo>()
                        // Every video attachment is kept, but only the first photo attachment
                        // becomes the post image.
                        for (attachment in post.allAttachments) {
                            if (attachment.type == "video") {
                                videos.add(attachment.video)
                            }
                            if (attachment.type == "photo" && wallObject.image == null) {
                                wallObject.image = attachment.photo.photo_604
                            }
                        }

                        for (video in videos) {
                            // For widths 320, 800, 1280 and 1920, 1920 is dropped and 1280 is
                            // chosen; on equal widths the earlier image stays because the
                            // comparison is strict, and with no image at most 1280 wide photo
                            // stays null.
                            var image: Image? = null
                            val imageList = video.image
                            if (imageList != null) {
                                val images = ArrayList<Image>()
                                for (candidate in imageList) {
                                    if (candidate.width <= 1280) {
                                        images.add(candidate)
                                    }
                                }
                                // pick the widest image that is not wider than 1280
                                val iterator = images.iterator()
                                if (iterator.hasNext()) {
                                    var maxElem = iterator.next()
                                    var maxValue = maxElem.width
                                    while (iterator.hasNext()) {
                                        val next = iterator.next()
                                        val x = next.width
                                        if (maxValue < x) {
                                            maxElem = next
                                            maxValue = x
                                        }
                                    }
                                    image = maxElem
                                }
                            }

                            video.photo = image?.url

                            // A stored video marks SUCCESS first; a download record then overrides
                            // status and also sets quality and progress, so it wins when both
                            // exist.
                            if (DBHelper.isExistVideoORM(video.id, video.owner_id)) {
                                video.status = StatusLoader.SUCCESS
                            }
                            if (DBHelper.isExistDownloadORM(video.id, video.owner_id)) {
                                video.status = DBHelper.getCacheStatus(video.id)
                                video.quality = DBHelper.getCacheQuality(video.id)
                                video.progress = DBHelper.getCacheProgress(video.id)
                            }
                        }
                        wallObject.videos = videos
                        // Posts without a video are dropped, so a full page of posts can still
                        // give an empty result.
                        if (!videos.isEmpty()) {
                            result.add(wallObject)
                        }
                    }
                } else {
                    runOnUiThreadSafely(Runnable { postLoadError(this@AbstractWallResponse) })
                    return
                }
                runOnUiThreadSafely(Runnable { postResults(result, this@AbstractWallResponse) })
            } else {
                runOnUiThreadSafely(Runnable { postNetworkError(this@AbstractWallResponse) })
            }
            // Runs on the worker thread after the UI post is queued; the early return for a
            // non-WallObject type skips it.
            if (scrollListener != null) {
                scrollListener!!.stopLoading()
            }
        }
    }
}

/*
 * Loads a news feed one page at a time for a fragment and turns each post with video attachments
 * into a WallObject for the ListMethodInterface callbacks. Subclasses build the VK request for a
 * cursor and page size. requestPage sends it, and its listener starts a CheckResponseThread on a
 * new thread. That thread checks that the subclass lists WallObject, parses the reply with Gson,
 * records the groups and users who wrote the posts, and sets each post's author, text, date, first
 * photo and videos, including each video's saved state from DBHelper. It then moves the shared
 * cursor and posts the result to the UI thread through runIfAttached. refresh resets both the
 * cursor and the author list, and a reply is dropped if the cursor has changed since its request.
 */
package com.mad.videovk.fragment.abstracts

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.mad.videovk.api.StatusLoader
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

abstract class AbstractNewsFeedResponse<M> : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    ListMethodInterface<M> {

    private var loading = false
    protected var scrollListener: EndlessRecyclerOnScrollListener? = null
        private set

    /**
     * Paging cursor: empty for the first page, then each reply's next value; once it is null,
     * requestPage sends nothing more.
     */
    private var startFrom: String? = ""
    private var limit = 50
    private var hasMore = true

    /**
     * Authors gathered from every page since the last refresh, so a post can match an author from
     * an earlier reply; background threads add to it while others may be iterating, which the
     * copy-on-write list allows by iterating a snapshot.
     */
    private val owners = CopyOnWriteArrayList<OwnerPost>()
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
                // Parsing and database lookups run on a new thread; the captured cursor is
                // compared later to detect a refresh in between.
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
     * Triggered by the scroll listener; loading stays true until the next refresh and is passed on
     * through isLoading.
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
     * Clears the author list together with the cursor, so author lookups after a refresh only see
     * authors from new replies.
     */
    protected fun refresh() {
        owners.clear()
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
     * The listener is kept so request callbacks can start and stop its loading state.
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
                val items = ArrayList<WallObject>()
                // only subclasses listing WallObject are supported
                if (ReflectionUtils.getGenericParameterClass(
                        this@AbstractNewsFeedResponse.javaClass,
                        AbstractNewsFeedResponse::class.java, 0
                    ) != WallObject::class.java
                ) {
                    // The check runs before parsing, so a subclass with another element type gets
                    // an error callback for every reply and parses nothing.
                    runIfAttached {
                        onVkError(
                            VKError(
                                -104
                            )
                        )
                    }
                    return
                }

                val wallResponse = Gson().fromJson(response.responseString, WallResponse::class.java)
                // Groups are kept under their negative ids, as posts name them, so a group and a
                // user with the same number stay apart in the lookup below.
                for (group in wallResponse.response.groups) {
                    val owner = OwnerPost()
                    owner.id = -group.id
                    owner.name = group.name
                    owner.photo100 = group.photo100
                    owners.add(owner)
                }
                // Users keep their positive ids; the name is first and last name joined by one
                // space, such as "Ann Lee".
                for (profile in wallResponse.response.profiles) {
                    val owner = OwnerPost()
                    owner.id = profile.id
                    owner.name = profile.firstName + " " + profile.lastName
                    owner.photo100 = profile.photo100
                    owners.add(owner)
                }
                // Each post becomes one WallObject, but only posts with at least one video
                // attachment are kept.
                for (post in wallResponse.response.items) {
                    val wallObject = WallObject()
                    // A null or empty display text becomes an empty description.
                    wallObject.description = if (TextUtils.isEmpty(
                            post.getDisplayText()
                        )
                    ) "" else post.getDisplayText()
                    wallObject.id = post.getSourceOwnerId()
                    // The date is only set while the fragment has a context; the post's date value
                    // is multiplied by 1000 before formatting, so 60 is passed as 60000.
                    if (context != null)
                        wallObject.date = Utils.formatDate(post.date * 1000)
                    for (owner in owners) {
                        // A source id of -5 matches group 5 and 5 matches user 5; the first match
                        // wins.
                        if (owner.id == post.getSourceOwnerId()) {
                            wallObject.name = owner.name
                            wallObject.photo = owner.photo100
                            break
                        }
                    }
                    val videoItems = ArrayList<VKVideo>()
                    // Every video attachment is collected in order; only the first photo
                    // attachment sets the image, through its photo_604 field.
                    for (attach in post.getAllAttachments()) {
                        if (attach.type == "video") videoItems.add(attach.video)
                        if (attach.type == "photo" && wallObject.image == null) wallObject.image =
                            attach.photo.photo_604
                    }
                    // With previews 640, 1280 and 1920 wide, photo gets the 1280 URL; if all are
                    // wider than 1280, it is null.
                    for (video in videoItems) {
                        // largest preview no wider than 1280
                        video.photo = (video.image?.filter { it.width <= 1280 }
                            ?.maxByOrNull { it.width }?.url)
                        if (DBHelper.isExistVideoORM(video.id, video.owner_id))
                            video.status = StatusLoader.SUCCESS
                        // Checked after the saved-video test, so a cached download's status
                        // replaces SUCCESS.
                        if (DBHelper.isExistDownloadORM(video.id, video.owner_id)) {
                            video.status = DBHelper.getCacheStatus(video.id)
                            video.quality = DBHelper.getCacheQuality(video.id)
                            video.progress = DBHelper.getCacheProgress(video.id)
                        }
                    }
                    wallObject.videos = videoItems
                    // A page of text-only posts therefore gives an empty list, which leads to
                    // onFailed only if it is the first page.
                    if (!videoItems.isEmpty())
                        items.add(wallObject)
                }
                // A page asked for before a refresh is dropped, so its cursor can't replace the
                // reset one.
                if (this@AbstractNewsFeedResponse.startFrom != startFrom) return
                // The next value may be null, which stops paging at the next loadMore.
                this@AbstractNewsFeedResponse.startFrom = wallResponse.response.nextFrom
                // isEmptyFirstPage uses this reply's own cursor, so an empty later page still goes
                // to onListLoaded; the cast is unchecked, but the reflection check above has
                // already required M to be WallObject.
                runIfAttached {
                    if (isEmptyFirstPage(
                            items
                        )
                    ) onFailed() else onListLoaded(
                        items as ArrayList<M>,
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
            // Stops the loading indicator after the callbacks are posted; the early returns for a
            // wrong element type or a stale reply skip this.
            if (scrollListener != null) scrollListener!!.stopLoading()
        }

        /**
         * Only a reply requested with an empty cursor counts as the first page.
         */
        private fun isEmptyFirstPage(items: List<*>): Boolean {
            return "" == startFrom && items.isEmpty()
        }
    }
}

/*
 * A base list fragment that loads items from the VK API one page at a time and passes each page to
 * the subclass through onListLoaded, onFailed or onVkError. When the view is created, refresh
 * requests offset 0. Each onLoadMore from the scroll listener then moves the offset forward by
 * limit and requests that page. The subclass's buildRequest makes the request. CheckResponseThread
 * parses the reply on a worker thread and posts the outcome to the UI thread. The fields offset,
 * hasMore and loading are shared between these paths, and hasMore is written from the worker
 * thread.
 */
package com.mad.videovk.fragment.abstracts

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.albums.AlbumsResponse
import com.mad.videovk.api.albums.VKAlbum
import com.mad.videovk.api.friend.FriendResponse
import com.mad.videovk.api.friend.VKFriend
import com.mad.videovk.api.group.GroupResponse
import com.mad.videovk.api.group.VKGroup
import com.mad.videovk.api.messages.MessageDTO
import com.mad.videovk.api.messages.MessagesResponse
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.api.video.VideoResponse
import com.mad.videovk.fragment.interfaces.ListMethodInterface
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.util.ReflectionUtils
import com.mad.videovk.view.EndlessRecyclerOnScrollListener
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse

abstract class AbstractResponse<M> : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, ListMethodInterface<M> {

    /**
     * Set to true by loadNextPage and to false by refresh, and handed to onListLoaded so it can
     * tell a follow-up page from a first page.
     */
    private var loading: Boolean = false
    private var offset = 0
    private var limit = 25
    /**
     * Set to false by the parsers when a page comes back with no items, after which loadNextPage
     * sends no more requests.
     */
    private var hasMore = true

    private var scrollListener: EndlessRecyclerOnScrollListener? = null

    /**
     * Carries the offset that was requested, not the fragment's current one, so a reply is judged
     * by the page it answers.
     */
    inner class CheckResponseThread(private val response: VKResponse?, private val offset: Int) : Runnable {
        /**
         * Only an empty reply at offset 0 counts as an empty list. An empty page at offset 50
         * still goes to onListLoaded, with no items.
         */
        private fun isEmptyPage(list: List<*>): Boolean = this.offset == 0 && list.isEmpty()

        // Parses the non-video item types; returns null for an unsupported item class
        @Suppress("UNCHECKED_CAST")
        private fun parseOther(itemClass: Class<*>): ArrayList<M>? {
            if (itemClass == VKGroup::class.java) {
                val groupResponse: GroupResponse = Gson().fromJson(response?.responseString, GroupResponse::class.java)
                // Only an empty page ends paging. A short page of 10 items out of 25 still lets
                // the next request go out.
                this@AbstractResponse.hasMore = !groupResponse.response.items.isEmpty()
                // The unchecked cast relies on itemClass being M's class as found from the
                // subclass, which the if above has matched.
                return groupResponse.response.items as ArrayList<M>
            }

            if (itemClass == VKFriend::class.java) {
                val friendResponse: FriendResponse = Gson().fromJson(response?.responseString, FriendResponse::class.java)
                this@AbstractResponse.hasMore = !friendResponse.response.items.isEmpty()
                return friendResponse.response.items as ArrayList<M>
            }

            if (itemClass == VKAlbum::class.java) {
                val albumResponse: AlbumsResponse = Gson().fromJson(response?.responseString, AlbumsResponse::class.java)
                this@AbstractResponse.hasMore = !albumResponse.response.items.isEmpty()
                return albumResponse.response.items as ArrayList<M>
            }

            if (itemClass == MessageDTO::class.java) {
                val messageResponse: MessagesResponse = Gson().fromJson(response?.responseString, MessagesResponse::class.java)
                val dataMsg = messageResponse.response
                this@AbstractResponse.hasMore = !dataMsg.items.isEmpty()
                val profiles = dataMsg.profiles
                val messages = ArrayList<M>()
                for (item in dataMsg.items) {
                    // A community's peer id is its group id made negative; a group chat brings its
                    // own title and photo.
                    val profile = profiles.firstOrNull { profile1 -> profile1.id == item.conversation.peer.id }
                    val group = dataMsg.groups?.firstOrNull { group1 -> -group1.id.toLong() == item.conversation.peer.id }
                    val chat = item.conversation.chatSettings
                    // The name is the profile's full name, or else the group name, or else the
                    // chat title, or else empty. The photo falls back in the same order. For
                    // example, peer id -42 matches group 42.
                    val messageDTO = MessageDTO(
                        item.conversation.peer.id,
                        if (profile != null) "${profile.firstName} ${profile.lastName}" else group?.name ?: chat?.title ?: "",
                        profile?.photo200 ?: group?.photo200 ?: chat?.photo?.photo200 ?: "",
                        item.lastMessage.text,
                        item.conversation.lastConversationMessageId
                    )
                    messages.add(messageDTO as M)
                }
                return messages
            }

            return null
        }

        @Suppress("UNCHECKED_CAST")
        override fun run() {

            if (response?.responseString != null) {
                try {

                    var arrayList = ArrayList<M>()
                    // The parser is chosen from the class resolved for the subclass's first type
                    // argument of AbstractResponse.
                    val itemClass = ReflectionUtils.getGenericParameterClass(this@AbstractResponse.javaClass, AbstractResponse::class.java, 0)
                    if (itemClass == VKVideo::class.java) {
                        try {

                            val videoResponse: VideoResponse = Gson().fromJson(response.responseString, VideoResponse::class.java)

                            for (v in videoResponse.response.items) {

                                // Largest preview that is at most 1280 wide
                                val size = v.image?.filter { it.width <= 1280 }?.maxByOrNull { it.width }

                                v.photo = size?.url

                                if (DBHelper.isExistVideoORM(v.id, v.owner_id))
                                    v.status = StatusLoader.SUCCESS

                                // Runs after the saved-video check, so a download record's status
                                // replaces the SUCCESS set just above.
                                if (DBHelper.isExistDownloadORM(v.id, v.owner_id)) {
                                    v.status = DBHelper.getCacheStatus(v.id)
                                    v.quality = DBHelper.getCacheQuality(v.id)
                                    v.progress = DBHelper.getCacheProgress(v.id)
                                }
                            }

                            this@AbstractResponse.hasMore = !videoResponse.response.items.isEmpty()

                            arrayList = videoResponse.response.items as ArrayList<M>

                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A failed parse or lookup is reported by the outer catch, not shown
                            // as an empty page.
                            throw e
                        }
                    } else {

                        val parse = parseOther(itemClass)

                        if (parse != null) {
                            arrayList = parse
                        } else {
                            // An item class with no parser is reported as error -104 and returns
                            // here, before the stopLoading call below.
                            runOnUiThreadIfAdded { onVkError(VKError(-104)) }
                            return
                        }
                    }

                    // deliverItems runs on the UI thread, so the subclass callbacks never run on
                    // this worker thread.
                    runOnUiThreadIfAdded { deliverItems(arrayList) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    // Any failure here, including a video parse error thrown again above, is
                    // recorded in Crashlytics and then shown as error -104.
                    runOnUiThreadIfAdded { onVkError(VKError(-104)) }
                }
            } else {
                runOnUiThreadIfAdded { onVkError(VKError(-104)) }
            }

            // Reached on the worker thread after the result has been posted, so the listener can
            // leave its loading state before the UI callback runs.
            scrollListener?.stopLoading()
        }

        private fun deliverItems(arrayList: ArrayList<M>) {
            if (isEmptyPage(arrayList)) {
                onFailed()
            } else {
                onListLoaded(arrayList, isLoading())
            }
        }
    }

    /**
     * The fragment is checked twice: once before posting, and again when the UI thread runs the
     * callback, since it may have been detached in between.
     */
    private fun runOnUiThreadIfAdded(runnable: Runnable) {
        // When the fragment is not attached, or no longer has its view when the UI thread runs
        // the callback, the callback is dropped.
        if (activity != null && isAdded)
            requireActivity().runOnUiThread { if (isAdded && view != null) runnable.run() }
    }

    /**
     * Returning null sends nothing, and no callback of any kind follows.
     */
    abstract fun buildRequest(offset: Int, limit: Int): VKRequest?

    @Synchronized
    private fun requestPage(offset: Int, limit: Int) {
        val request = buildRequest(offset, limit)
        if (request != null) {
            request.executeWithListener(object : VKRequest.VKRequestListener() {
                override fun onComplete(response: VKResponse) {
                    super.onComplete(response)
                    // The parsing is handed to a new thread together with this request's offset.
                    Thread(CheckResponseThread(response, offset)).start()
                }

                override fun onError(error: VKError) {
                    super.onError(error)

                    // A detached fragment ignores the error, offset included.
                    if (!isAdded) return

                    // The offset steps back, unless a refresh or a later page moved it, so the next
                    // scroll asks for the failed page again.
                    if (this@AbstractResponse.offset == offset) this@AbstractResponse.offset = offset - limit
                    scrollListener?.stopLoading()

                    val apiError = error.apiError
                    // API error code 204 is reported through onFailed, like an empty first page,
                    // instead of as an error.
                    if (apiError != null && apiError.errorCode == 204) {
                        onFailed()
                    } else {
                        onVkError(error)
                    }
                }
            })
        }
    }

    override fun onRefresh() {
        // The listener is set back to page 0 before the first page is requested again.
        scrollListener?.setPage(0, true)
        refresh()
    }

    fun loadNextPage() {
        loading = true
        // The offset moves forward before hasMore is checked, so it keeps growing even when no
        // request is sent.
        offset += limit
        if (hasMore) {
            scrollListener?.startLoading()
            requestPage(offset, limit)
        }
    }

    /**
     * Starts over at offset 0 and resets the listener. hasMore is left as it was.
     */
    protected open fun refresh() {
        loading = false
        offset = 0

        scrollListener?.reset()

        requestPage(offset, limit)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys are read back in onViewCreated.
        outState.putInt("offset", offset)
        outState.putInt("limit", limit)
        outState.putBoolean("hasMore", hasMore)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        savedInstanceState?.run {
            offset = getInt("offset", offset)
            limit = getInt("limit", limit)
            hasMore = getBoolean("hasMore", hasMore)
        }
        // refresh sets offset back to 0 after the restore, so of the restored values only limit
        // and hasMore have an effect.
        refresh()
    }

    protected fun createScrollListener(layoutManager: LinearLayoutManager): EndlessRecyclerOnScrollListener {
        // Kept in the field so that refresh, onRefresh and paging can reset, start and stop this
        // listener.
        scrollListener = object : EndlessRecyclerOnScrollListener(layoutManager, activity) {
            override fun onScrollDirectionChanged(isUp: Boolean) {

            }

            override fun onLoadMore(page: Int) {
                // The page number is ignored. The next page comes from offset and limit.
                loadNextPage()
            }
        }

        return scrollListener!!
    }

    protected fun isLoading(): Boolean = loading

    protected fun getScrollListener(): EndlessRecyclerOnScrollListener? = scrollListener
}

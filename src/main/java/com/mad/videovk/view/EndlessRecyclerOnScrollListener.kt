/*
 * Reports changes in scroll direction, and asks for the next page once the last visible row comes
 * within five of the end. The loading flag and page counter are shared between the scroll callback
 * and the screen's startLoading, stopLoading, reset and setPage calls.
 */
package com.mad.videovk.view

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Paging for a list: when the user scrolls near the end and no page is loading, the next page
 * number goes to onLoadMore. The screen marks its request with startLoading/stopLoading.
 */
abstract class EndlessRecyclerOnScrollListener(
    private val layoutManager: LinearLayoutManager?,
    private val activity: Activity?
) : RecyclerView.OnScrollListener() {

    /**
     * This flag is set when a load is triggered and cleared only by stopLoading or reset, so no
     * second page is requested while one is under way.
     */
    private var loading = false
    private var currentPage = 0
    /**
     * The direction starts as null, so the first movement always reports a direction.
     */
    private var scrollingUp: Boolean? = null

    abstract fun onLoadMore(page: Int)

    /** The list turned to scrolling up (true) or down (false). */
    abstract fun onScrollDirectionChanged(isUp: Boolean)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Callbacks with dy 0 give no direction and are no reason to load, so they are ignored.
        if (dy == 0) return
        val up = dy < 0
        if (up != scrollingUp) {
            scrollingUp = up
            onScrollDirectionChanged(up)
        }
        val manager = layoutManager ?: return
        if (up || loading) return
        val lastVisible = manager.findLastVisibleItemPosition()
        // With 20 items and row 15 the last one visible, 15 >= 20 - 5 holds, so page currentPage +
        // 1 is requested.
        if (lastVisible >= manager.itemCount - VISIBLE_THRESHOLD) {
            loading = true
            currentPage++
            // The adapter may not change inside a scroll callback, so the load starts right after.
            recyclerView.post {
                // A finishing activity gets no load. currentPage is read when the posted block
                // runs.
                if (activity?.isFinishing != true) onLoadMore(currentPage)
            }
        }
    }

    fun startLoading() {
        loading = true
    }

    fun stopLoading() {
        loading = false
    }

    /** Back to the first page, with no request running (a refresh). */
    fun reset() {
        loading = false
        currentPage = 0
        scrollingUp = null
    }

    /** Sets the page count reached, and scrolls the list back to the top on request. */
    fun setPage(page: Int, scrollToTop: Boolean) {
        currentPage = page
        if (scrollToTop) layoutManager?.scrollToPosition(0)
    }

    companion object {
        private const val VISIBLE_THRESHOLD = 5
    }
}

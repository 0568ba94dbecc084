/*
 * Shows the user's conversations in a paged list with pull-to-refresh, built on AbstractResponse.
 * buildRequest supplies the API call for a given offset and count. Results come back through
 * onListLoaded, onVkError or onFailed, and each of these first clears the loading indicators.
 * Tapping a row opens a ChatFragment through the host MainActivity, passing the conversation's id,
 * lastCMI and title.
 */
package com.mad.videovk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.mad.videovk.MainActivity
import com.mad.videovk.R
import com.mad.videovk.api.messages.MessageDTO
import com.mad.videovk.databinding.FragmentMessagesBinding
import com.mad.videovk.fragment.abstracts.AbstractResponse
import com.mad.videovk.fragment.adapter.MessagesAdapter
import com.mad.videovk.listeners.UiListener
import com.mad.videovk.view.ViewResponseControl
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.model.VKApiUser

class MessagesFragment : AbstractResponse<MessageDTO>() {

    private var binding: FragmentMessagesBinding? = null
    /**
     * The adapter is built from this list. onListLoaded changes it in place and then notifies the
     * adapter, so it is never reassigned.
     */
    private var messages = ArrayList<MessageDTO>()
    /**
     * Because this is lazy, the adapter is created on first access in onViewCreated and is reused
     * when the view is recreated.
     */
    private val messagesAdapter: MessagesAdapter by lazy {
        // The cast requires the host activity to be a MainActivity.
        MessagesAdapter(messages) { dto ->
            (activity as MainActivity).openFragment(ChatFragment.newInstance(dto.id, dto.lastCMI, dto.title))
        }
    }

    companion object {
        fun newInstance(): Fragment {
            val fragment = MessagesFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    private fun requireBinding(): FragmentMessagesBinding {
        return binding!!
    }

    /**
     * Hides both the first-load spinner and the swipe-refresh indicator, whichever one is showing.
     */
    private fun hideLoading() {
        requireBinding().progressBar.visibility = View.GONE
        requireBinding().swipeRefresh.isRefreshing = false
    }

    /**
     * Asks for `count` conversations starting at `offset`, with the photo_200 field filled in.
     */
    override fun buildRequest(offset: Int, count: Int): VKRequest {
        val parameters = VKParameters.from(
            "extended", 1,
            "offset", offset,
            "count", count,
            "fields", "photo_200"
        )
        return VKRequest("messages.getConversations", parameters, VKApiUser::class.java)
    }

    override fun onVkError(error: VKError) {
        hideLoading()
        // Shows a FAIL state in the container. Its retry button shows the spinner again and
        // reloads from the start through refresh.
        ViewResponseControl.Builder(requireBinding().container)
            .error(error)
            .responseType(ViewResponseControl.ResponseType.FAIL)
            .listener(object : UiListener() {
                override fun onUpdate() {
                    requireBinding().progressBar.visibility = View.VISIBLE
                    refresh()
                }
            })
            .build()
    }

    override fun onFailed() {
        hideLoading()
        ViewResponseControl.Builder(requireBinding().container)
            .responseType(ViewResponseControl.ResponseType.EMPTY)
            .build()
    }

    /**
     * If more is false, the list is replaced; if it is true, the page is appended. Example: with
     * 20 items held and 20 more arriving, the inserted range starts at 40 - 20 = 20 and covers 20
     * items.
     */
    override fun onListLoaded(response: ArrayList<MessageDTO>, more: Boolean) {
        hideLoading()
        if (!more) {
            messages.clear()
        }
        messages.addAll(response)
        if (more) {
            messagesAdapter.notifyItemRangeInserted(
                messages.size - response.size,
                response.size
            )
        } else {
            messagesAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMessagesBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The scroll listeners are removed while the binding still exists, because requireBinding
        // throws once the binding is null.
        requireBinding().recyclerView.clearOnScrollListeners()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.messages))
        val layoutManager = LinearLayoutManager(activity)
        requireBinding().recyclerView.layoutManager = layoutManager
        // The scroll listener comes from the base class and is given this layout manager.
        requireBinding().recyclerView.addOnScrollListener(createScrollListener(layoutManager))
        requireBinding().recyclerView.adapter = messagesAdapter
        requireBinding().swipeRefresh.setColorSchemeResources(R.color.primaryColor)
        // The fragment itself is the refresh listener, so a swipe goes to the base class's refresh
        // handling.
        requireBinding().swipeRefresh.setOnRefreshListener(this)
    }

}

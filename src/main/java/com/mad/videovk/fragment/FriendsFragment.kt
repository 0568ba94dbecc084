/*
 * Lists a user's friends page by page and opens a friend's video tabs when a row is tapped. The
 * user id is read once, lazily, from the arguments set by newInstance and is sent with each
 * friends.get request built here. Each loaded page replaces or extends the shared friends list,
 * and the adapter is notified to match. An API error shows a panel whose retry calls refresh(),
 * while onFailed shows an empty panel.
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
import com.mad.videovk.api.friend.VKFriend
import com.mad.videovk.databinding.FragmentFriendsBinding
import com.mad.videovk.fragment.abstracts.AbstractResponse
import com.mad.videovk.fragment.adapter.FriendAdapter
import com.mad.videovk.fragment.tabs.FragmentTabsPageVideo
import com.mad.videovk.constants.StringConstants
import com.mad.videovk.listeners.UiListener
import com.mad.videovk.view.ViewResponseControl
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.model.VKApiUser

class FriendsFragment : AbstractResponse<VKFriend>() {

    companion object {
        /**
         * id is the user whose friends are listed; it is stored under the "id" key that the lazy
         * id property reads back.
         */
        fun newInstance(id: String): Fragment {
            return FriendsFragment().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                }
            }
        }
    }

    private var _binding: FragmentFriendsBinding? = null
    private val binding get() = _binding!!

    /**
     * Read on first use, which needs the arguments to be set; the !! throws if the "id" key is
     * missing.
     */
    private val id by lazy {
        requireArguments().getString("id")!!
    }

    private val friends = arrayListOf<VKFriend>()
    private val friendAdapter by lazy {
        // A tap opens the video tabs for that friend, with their numeric id as a string and a
        // title made from first and last name. The cast expects the host activity to be
        // MainActivity.
        FriendAdapter(friends) {
            (activity as MainActivity).openFragment(FragmentTabsPageVideo.newInstance(
                it.id.toString(),
                "${it.first_name} ${it.last_name}"
            ))
        }
    }

    /**
     * Pages by offset. The page size is sent under the shared StringConstants key, and only name and
     * photo_100 fields are requested.
     */
    override fun buildRequest(offset: Int, count: Int): VKRequest {
        val params = VKParameters.from(
            "user_id", id,
            "offset", offset,
            StringConstants.countKey, count,
            "order", "hints",
            "fields", "name, photo_100"
        )
        return VKRequest("friends.get", params, VKApiUser::class.java)
    }

    /**
     * Shows the failure panel in container; its retry shows the spinner again and calls refresh().
     */
    override fun onVkError(error: VKError) {
        hideLoading()
        ViewResponseControl.Builder(binding.container)
            .error(error)
            .responseType(ViewResponseControl.ResponseType.FAIL)
            .listener(object : UiListener() {
                override fun onUpdate() {
                    binding.progressBar.visibility = View.VISIBLE
                    refresh()
                }
            })
            .build()
    }

    /**
     * Shows the EMPTY panel with no error and no retry listener.
     */
    override fun onFailed() {
        hideLoading()
        ViewResponseControl.Builder(binding.container)
            .responseType(ViewResponseControl.ResponseType.EMPTY)
            .build()
    }

    override fun onListLoaded(response: ArrayList<VKFriend>, append: Boolean) {
        hideLoading()

        if (!append) friends.clear()
        friends.addAll(response)

        // Example: with 50 friends shown and a page of 50 appended, the list holds 100 and
        // positions 50 to 99 are reported as inserted.
        if (append) {
            friendAdapter.notifyItemRangeInserted(friends.size - response.size, response.size)
        } else {
            friendAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Clears both the first-load progressBar and the swipe-refresh spinner, because either may be
     * showing when a response arrives.
     */
    private fun hideLoading() {
        binding.progressBar.visibility = View.GONE
        binding.swipeRefresh.isRefreshing = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentFriendsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs while binding is still set; once _binding is null, any binding access throws.
        binding.recyclerView.clearOnScrollListeners()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.friend_video))

        val layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.layoutManager = layoutManager
        // The paging listener is bound to this layout manager and is removed again in
        // onDestroyView.
        binding.recyclerView.addOnScrollListener(createScrollListener(layoutManager))
        binding.recyclerView.adapter = friendAdapter
        binding.swipeRefresh.setColorSchemeResources(R.color.colorPrimary)
        binding.swipeRefresh.setOnRefreshListener(this)
    }

}

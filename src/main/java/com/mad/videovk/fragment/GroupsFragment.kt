/*
 * Lists one user's VK communities through the groups.get method and opens a community's video tabs
 * when one is tapped. buildRequest supplies the request, and results come back through
 * onListLoaded, onVkError or onFailed. Each of those first stops the progress bar and the
 * swipe-refresh spinner. The adapter reads the groups list directly, so the list is changed before
 * the adapter is notified. The view binding exists only between onCreateView and onDestroyView.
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
import com.mad.videovk.VideoVKApp
import com.mad.videovk.api.group.VKGroup
import com.mad.videovk.databinding.FragmentGruopBinding
import com.mad.videovk.fragment.abstracts.AbstractResponse
import com.mad.videovk.fragment.adapter.GroupAdapter
import com.mad.videovk.fragment.tabs.FragmentTabsPageVideo
import com.mad.videovk.listeners.UiListener
import com.mad.videovk.view.ViewResponseControl
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.model.VKApiCommunity

class GroupsFragment : AbstractResponse<VKGroup>() {

    /**
     * Read once on first use. Bundle.getString falls back to the current user's id when the key is
     * absent or holds null, so newInstance(null) lists the signed-in user's groups.
     */
    private val ownerId: String by lazy { requireArguments().getString("id", VideoVKApp.getUserId()) }
    private val groups: ArrayList<VKGroup> = ArrayList()
    private var binding: FragmentGruopBinding? = null
    /**
     * Tapping a group opens its video tabs under owner id "-" plus the group id, e.g. group 42
     * becomes "-42", since the VK API marks community owners with negative ids.
     */
    private val groupAdapter: GroupAdapter by lazy { GroupAdapter(groups) {
        (activity as MainActivity).openFragment(FragmentTabsPageVideo.newInstance("-" + it.id, it.name))
    } }

    override fun buildRequest(offset: Int, limit: Int): VKRequest {
        return VKRequest(
            "groups.get",
            VKParameters.from(
                "user_id", ownerId,
                "offset", offset,
                "count", limit + 200,
                "extended", 1
            ),
            VKApiCommunity::class.java
        )
    }

    override fun onVkError(error: VKError) {
        hideLoading()

        ViewResponseControl.Builder(binding!!.container)
            .error(error)
            .responseType(ViewResponseControl.ResponseType.FAIL)
            .listener(object : UiListener() {
                override fun onUpdate() {
                    binding!!.progressBar.visibility = View.VISIBLE
                    refresh()
                }
            })
            .build()
    }

    override fun onFailed() {
        hideLoading()

        ViewResponseControl.Builder(binding!!.container)
            .responseType(ViewResponseControl.ResponseType.EMPTY)
            .build()
    }

    override fun onListLoaded(response: ArrayList<VKGroup>, append: Boolean) {
        hideLoading()

        if (!append) {
            groups.clear()
        }

        groups.addAll(response)

        if (append) {
            // The range starts at the old size: with 20 groups and 10 new ones, groups.size is 30
            // and the inserted range is positions 20 to 29.
            groupAdapter.notifyItemRangeInserted(groups.size - response.size, response.size)
        } else {
            groupAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGruopBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Scroll listeners are removed before the binding is released, because the next line drops
        // the only reference to the views.
        binding!!.recyclerView.clearOnScrollListeners()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitleRes(R.string.groups)

        binding!!.toolbarSecondaryButton.setOnClickListener {
            (activity as MainActivity).openFragment(
                GroupsSearchFragment.newInstance()
            )
        }

        val layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.layoutManager = layoutManager
        binding!!.recyclerView.adapter = groupAdapter

        binding!!.swipeRefresh.setColorSchemeResources(R.color.accent)
        // The fragment itself is passed as the pull-to-refresh listener, so the AbstractResponse
        // base handles the gesture.
        binding!!.swipeRefresh.setOnRefreshListener(this)
    }

    private fun hideLoading() {
        binding!!.progressBar.visibility = View.GONE
        binding!!.swipeRefresh.isRefreshing = false
    }

    companion object {
        fun newInstance(id: String?): Fragment {
            val bundle = Bundle()
            bundle.putString("id", id)
            val fragment = GroupsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}

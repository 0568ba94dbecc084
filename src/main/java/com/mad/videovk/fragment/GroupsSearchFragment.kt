/*
 * Searches VK communities by the text in the search field through groups.search, lists the matches
 * and opens a community's video tabs on tap. buildRequest reads the field at request time, so the
 * same refresh() call serves both the editor action and the retry button. The results list feeds
 * the adapter. responseControl keeps the current error or empty overlay so that a new search or a
 * successful load can hide it. The keyboard is forced open on resume and hidden on pause or after
 * a search is submitted.
 */
package com.mad.videovk.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.mad.videovk.MainActivity
import com.mad.videovk.api.group.VKGroup
import com.mad.videovk.databinding.FragmentGroupSearchBinding
import com.mad.videovk.fragment.abstracts.AbstractResponse
import com.mad.videovk.fragment.adapter.GroupSearchAdapter
import com.mad.videovk.fragment.tabs.FragmentTabsPageVideo
import com.mad.videovk.listeners.UiListener
import com.mad.videovk.util.Utils
import com.mad.videovk.view.ViewResponseControl
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.model.VKApiCommunity

class GroupsSearchFragment : AbstractResponse<VKGroup>() {

    private val results: ArrayList<VKGroup> = ArrayList()
    private var binding: FragmentGroupSearchBinding? = null
    private var responseControl: ViewResponseControl? = null
    /**
     * Tapping a result opens its video tabs with the negated community id, e.g. 42 becomes "-42".
     */
    private val searchAdapter: GroupSearchAdapter by lazy {
        GroupSearchAdapter(results) {
            (activity as MainActivity).openFragment(
                FragmentTabsPageVideo.newInstance("-" + it.id, it.name)
            )
        }
    }

    override fun buildRequest(offset: Int, limit: Int): VKRequest? {
        // An empty or missing query yields no request, so nothing is sent until the user types
        // something. A new search removes the previous error or empty view.
        if (offset == 0) responseControl?.hide()
        // Example: an empty field returns null, while "music" with offset 20 and limit 20 asks
        // groups.search for matches 20 to 39.
        return if (binding!!.searchInput.text == null || binding!!.searchInput.text!!.length == 0) null else VKRequest(
            "groups.search",
            VKParameters.from(
                "offset", offset, "count", limit,
                "q", binding!!.searchInput.text.toString()
            ),
            VKApiCommunity::class.java
        )
    }

    override fun onVkError(error: VKError) {
        hideLoading()

        // The overlay is stored so buildRequest and onListLoaded can hide it later.
        responseControl = ViewResponseControl.Builder(binding!!.fragmentContainer)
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

        responseControl = ViewResponseControl.Builder(binding!!.fragmentContainer)
            .responseType(ViewResponseControl.ResponseType.EMPTY)
            .build()

    }

    override fun onListLoaded(response: ArrayList<VKGroup>, append: Boolean) {
        hideLoading()
        // A successful load removes any error or empty overlay left from an earlier search.
        responseControl?.hide()

        if (!append) {
            results.clear()
        }

        results.addAll(response)

        if (append) {
            // With 20 results and 20 new ones, results.size is 40 and positions 20 to 39 are
            // inserted.
            searchAdapter.notifyItemRangeInserted(results.size - response.size, response.size)
        } else {
            searchAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGroupSearchBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.recyclerView.clearOnScrollListeners()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground, pairing with the forced
        // show in onResume.
        Utils.hideKeyboard(activity)
    }

    override fun onResume() {
        super.onResume()
        // Focus goes to the field before the keyboard is toggled, so typing lands in the search
        // input. SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as onPause does.
        binding!!.searchInput.requestFocus()
        val keyboard =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        keyboard?.toggleSoftInputFromWindow(
            binding!!.searchInput.applicationWindowToken,
            InputMethodManager.SHOW_FORCED,
            0
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.layoutManager = layoutManager
        binding!!.recyclerView.setHasFixedSize(true)
        // The scroll listener comes from the inherited createScrollListener, built on this layout
        // manager; onDestroyView removes it.
        binding!!.recyclerView.addOnScrollListener(createScrollListener(layoutManager))
        binding!!.recyclerView.adapter = searchAdapter

        // No search runs when the screen opens, so the progress bar starts hidden.
        hideLoading()

        binding!!.searchInput.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // && binds tighter than ||, so this reads as (an Enter key event) or the Done
                // action or the Search action.
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refresh()
                    Utils.hideKeyboard(activity)
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false
            }
        })

        binding!!.searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The clear button is shown only while the field has text.
                if (s.length == 0) {
                    binding!!.secondaryButton.visibility = View.INVISIBLE
                } else {
                    binding!!.secondaryButton.visibility = View.VISIBLE
                }
            }
        })

        binding!!.primaryButton.setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }

        binding!!.secondaryButton.setOnClickListener {
            // Clearing the text fires onTextChanged with an empty string, which hides this button
            // again.
            binding!!.searchInput.text.clear()

            val keyboard =
                requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is reopened so a new query can be typed straight away.
            keyboard.showSoftInput(binding!!.searchInput, 0)
        }
    }

    private fun hideLoading() {
        binding!!.progressBar.visibility = View.GONE
    }

    companion object {
        /**
         * Takes no arguments; the empty bundle only gives the fragment non-null arguments.
         */
        fun newInstance(): Fragment {
            val bundle = Bundle()
            val fragment = GroupsSearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}

/*
 * Keeps past search queries, newest first and at most 50, in their own preferences file as a JSON
 * array. load replaces the in-memory list from storage, and addEntry changes only memory until
 * save writes it back. Both update the last adapter handed out by createAdapter.
 */
package com.mad.videovk.util

import android.content.Context
import android.widget.ArrayAdapter
import org.json.JSONArray

/**
 * The search queries entered before, newest first, kept in the app's preferences; the search
 * field suggests them.
 */
class History(private val context: Context) {

    /**
     * Index 0 is the newest query.
     */
    private val entries = ArrayList<String>()
    private var adapter: ArrayAdapter<String>? = null

    private val prefs get() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun load() {
        entries.clear()
        // An unset key reads as an empty array; stored text that is not a JSON array throws
        // JSONException.
        val array = JSONArray(prefs.getString(KEY_ENTRIES, "[]"))
        for (i in 0 until array.length()) entries.add(array.getString(i))
        refreshAdapter()
    }

    fun save() {
        // The only write to storage; apply stores it in the background.
        prefs.edit().putString(KEY_ENTRIES, JSONArray(entries).toString()).apply()
    }

    /** A repeated query moves to the top instead of appearing twice. */
    fun addEntry(query: String) {
        val entry = query.trim()
        if (entry.isEmpty()) return
        // For example, [a, b, c] plus "b" becomes [b, a, c]; at 51 entries the oldest, at the end,
        // is dropped.
        entries.remove(entry)
        entries.add(0, entry)
        while (entries.size > MAX_ENTRIES) entries.removeAt(entries.size - 1)
        refreshAdapter()
    }

    /** Suggestions for an AutoCompleteTextView; it follows later loads and additions. */
    fun createAdapter(): ArrayAdapter<String> =
        ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, ArrayList(entries)).also { adapter = it }

    /**
     * Only the most recently created adapter is refreshed; it holds its own copy of the list,
     * which is cleared and refilled here.
     */
    private fun refreshAdapter() {
        adapter?.apply {
            clear()
            addAll(entries)
        }
    }

    companion object {
        private const val PREFS_NAME = "search_history"
        private const val KEY_ENTRIES = "entries"
        private const val MAX_ENTRIES = 50
    }
}

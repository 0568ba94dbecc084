/*
 * Binds a fixed list of VKFriend entries to rows that show the full name and a circular avatar
 * loaded with Glide, and passes the tapped friend to the onClickFriend callback given at
 * construction. The list is only read here, so the item count is always its size.
 */
package com.mad.videovk.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mad.videovk.api.friend.VKFriend
import com.mad.videovk.R
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale

class FriendAdapter(
    private val friends: List<VKFriend>,
    val onClickFriend: (VKFriend) -> Unit
) : RecyclerView.Adapter<FriendAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val friend = friends[position]
        // The "%s %s" pattern gives the first name, a space, then the last name.
        holder.nameView.text = String.format(Locale.US, "%s %s", friend.first_name, friend.last_name)
        Glide.with(holder.avatarView)
            .load(friend.photo_100)
            .placeholder(R.color.placeholder_background)
            .centerCrop()
            .into(holder.avatarView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.friend_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return friends.size
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = v.findViewById(R.id.title)
        val avatarView: CircleImageView = v.findViewById(R.id.avatar)

        init {
            // Attached once per holder; onItemClick looks up the position when tapped.
            itemView.setOnClickListener { onItemClick(this@FriendAdapter, this@ViewHolder, it) }
        }
    }

    companion object {
        private fun onItemClick(
            adapter: FriendAdapter,
            holder: ViewHolder,
            v: View
        ) {
            // adapterPosition is read at tap time, so the callback gets the friend the row shows
            // now.
            val friend = adapter.friends[holder.adapterPosition]
            adapter.onClickFriend(friend)
        }
    }
}

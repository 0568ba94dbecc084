/*
 * Binds a list of VKGroup entries to rows that show the group name, an open or closed label and a
 * circular avatar, and passes the tapped group to the onClickGroup callback given at construction.
 * Each holder attaches its click listener once, and the companion handler looks up the group by
 * adapter position when tapped.
 */
package com.mad.videovk.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mad.videovk.api.group.VKGroup
import com.mad.videovk.R
import de.hdodenhof.circleimageview.CircleImageView

class GroupAdapter(
    private val groups: List<VKGroup>,
    val onClickGroup: (VKGroup) -> Unit
) : RecyclerView.Adapter<GroupAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = groups[holder.adapterPosition]
        holder.nameView.text = group.name
        // Only is_closed == 1 is labelled closed; 0 or any other value shows the open label.
        holder.statusView.text = if (group.is_closed == 1) holder.statusView.context.getString(R.string.closed_group) else holder.statusView.context.getString(R.string.opened_group)
        // Loads photo_200 centre-cropped into the avatar, with the placeholder colour until it
        // arrives.
        Glide.with(holder.avatarView)
            .load(group.photo_200)
            .placeholder(R.color.placeholder_background)
            .centerCrop()
            .into(holder.avatarView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.group_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = v.findViewById(R.id.title)
        val statusView: TextView = v.findViewById(R.id.description)
        val avatarView: CircleImageView = v.findViewById(R.id.avatar)

        init {
            itemView.setOnClickListener { onItemClick(this@GroupAdapter, this@ViewHolder, it) }
        }
    }

    companion object {
        private fun onItemClick(
            adapter: GroupAdapter,
            holder: ViewHolder,
            v: View
        ) {
            // adapterPosition is read at tap time, so the callback gets the group the row shows
            // now.
            val group = adapter.groups[holder.adapterPosition]
            adapter.onClickGroup(group)
        }
    }
}

/*
 * Shows a fixed list of VKGroup search results as rows with the group name, a membership or
 * open/closed status, a member badge and an avatar, and reports taps through onClickGroup.
 * onCreateViewHolder inflates a row, and onBindViewHolder fills it from the group at the holder's
 * position. Each holder's click listener looks up the same list again when the tap happens.
 */
package com.mad.videovk.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mad.videovk.api.group.VKGroup
import com.mad.videovk.R
import de.hdodenhof.circleimageview.CircleImageView

class GroupSearchAdapter(
    private val groups: List<VKGroup>,
    val onClickGroup: (group: VKGroup) -> Unit,
) : RecyclerView.Adapter<GroupSearchAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = groups[holder.adapterPosition]
        holder.titleView.text = group.name
        // Membership is checked first, so a member of a closed group shows the member text, not
        // the closed one; is_closed only picks the text for non-members.
        if (group.is_member == 1) {
            holder.statusView.text = holder.statusView.context.getString(R.string.group_member)
            holder.badgeView.visibility = View.VISIBLE
        } else {
            holder.statusView.text = if (group.is_closed == 1) {
                holder.statusView.context.getString(R.string.closed_group)
            } else {
                holder.statusView.context.getString(R.string.opened_group)
            }
            // Visibility is set in both branches because holders are reused, so a badge left
            // visible from a member row would otherwise stay on a non-member row.
            holder.badgeView.visibility = View.GONE
        }
        Glide.with(holder.avatarView)
            .load(group.photo_200)
            .placeholder(R.color.placeholder_background)
            .centerCrop()
            .into(holder.avatarView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_view_group, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = groups.size

    /**
     * Inner so the click listener can read groups and onClickGroup of the outer adapter.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val statusView: TextView = itemView.findViewById(R.id.subtitle)
        val avatarView: CircleImageView = itemView.findViewById(R.id.avatar)
        val badgeView: ImageView = itemView.findViewById(R.id.member_badge)

        init {
            itemView.setOnClickListener {
                val group = groups[adapterPosition]
                onClickGroup.invoke(group)
            }
        }
    }
}

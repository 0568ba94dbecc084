/*
 * Fills message rows with a conversation title, its last message and an avatar loaded by Glide.
 * Rows are inflated in onCreateViewHolder and filled in onBindViewHolder. The click listener is
 * set once per holder and reads the list again at tap time.
 */
package com.mad.videovk.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mad.videovk.api.messages.MessageDTO
import com.mad.videovk.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Adapter over a fixed list of conversations. Tapping a row passes its MessageDTO to
 * onClickMessage.
 */
class MessagesAdapter(
    private val messages: List<MessageDTO>,
    val onClickMessage: (message: MessageDTO) -> Unit,
) : RecyclerView.Adapter<MessagesAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The entry is looked up by the holder's bindingAdapterPosition, not by the position
        // argument.
        val message = messages[holder.bindingAdapterPosition]
        holder.titleView.text = message.title
        holder.textView.text = message.lastMessage
        // The placeholder color fills the avatar until Glide has loaded imageUrl.
        Glide.with(holder.avatarView)
            .load(message.imageUrl)
            .placeholder(R.color.placeholder_background)
            .centerCrop()
            .into(holder.avatarView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_view_message, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = messages.size

    /**
     * Inner so the click listener can reach messages and onClickMessage of the outer adapter.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val textView: TextView = itemView.findViewById(R.id.text)
        val avatarView: CircleImageView = itemView.findViewById(R.id.avatar)

        init {
            // Registered once when the holder is created, and bindingAdapterPosition is read at
            // tap time, so a recycled holder passes the message it currently shows.
            itemView.setOnClickListener {
                val message = messages[bindingAdapterPosition]
                onClickMessage.invoke(message)
            }
        }
    }
}

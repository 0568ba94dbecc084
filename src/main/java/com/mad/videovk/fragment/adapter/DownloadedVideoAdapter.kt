/*
 * Shows downloaded videos with one card layout for every row, binding each VKVideo's title,
 * optional description, formatted duration, quality label and thumbnail. Every bind sets fresh
 * click listeners that capture the row's video and forward to the OnPositionListener given by
 * setListener. Until a listener is set, only the share action and the bus post still do anything.
 */
package com.mad.videovk.fragment.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mad.videovk.VideoVKApp
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.event.BusEvents
import com.mad.videovk.listeners.OnPositionListener
import com.mad.videovk.util.Utils
import com.mad.videovk.R

class DownloadedVideoAdapter(private val videos: List<VKVideo>) : RecyclerView.Adapter<DownloadedVideoAdapter.ViewHolder>() {
    private var density = 0f
    private var listener: OnPositionListener? = null

    /**
     * Listeners are reassigned on every bind because holders are recycled; each lambda captures
     * this position's video and reads the listener field at click time.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        if (density == 0f) {
            density = context.resources.displayMetrics.density
        }
        val video = videos[position]

        holder.getTitle().text = video.title
        // Visibility is set in both directions, so a recycled card does not keep a stale subtitle
        // shown or hidden.
        holder.getSubtitle().visibility = if (TextUtils.isEmpty(video.description)) View.GONE else View.VISIBLE
        holder.getSubtitle().text = video.description
        holder.getTime().text = Utils.formatDuration(video.duration)

        // The quality view (id holder_size) shows the quality label. The formatted duration goes
        // into the time view above.
        holder.getQuality().text = Utils.formatQuality(holder.itemView.context, video.quality)

        // Loads imageUrl straight from the video, showing the placeholder while loading; Glide
        // tied to the view drops an earlier request when the holder is reused.
        Glide.with(holder.getThumbnail()).load(video.imageUrl).placeholder(R.drawable.placeholder).centerCrop().into(holder.getThumbnail())

        // The item button maps to onRemove and the more button to onMore, the same callbacks the
        // catalog rows use for delete and menu.
        holder.getItemButton().setOnClickListener { listener?.onRemove(video) }
        // The bus event is posted before onPlay runs, and it is posted even when no listener is
        // set.
        holder.getDownloadButton().setOnClickListener {
            VideoVKApp.bus.post(BusEvents.OpenOrDownload())
            listener?.onPlay(video)
        }
        holder.getMoreButton().setOnClickListener { listener?.onMore(video) }
        // Sharing goes through Utils.shareVideo with the row's video.
        holder.getDivider().setOnClickListener { Utils.shareVideo(holder.itemView.context, video) }
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    /**
     * Ignores viewType, since getItemViewType is not overridden and every row uses the same
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_view_video_downladed, parent, false)
        return ViewHolder(view)
    }

    fun setListener(listener: OnPositionListener?) {
        this.listener = listener
    }

    /**
     * Resolves every view once per holder. The layout must contain all nine ids, with action1 as
     * the download button and action2 as the item button, or the non-null properties fail at
     * construction.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val titleText: TextView = v.findViewById(R.id.title)
        private val subtitleText: TextView = v.findViewById(R.id.subtitle)
        private val timeText: TextView = v.findViewById(R.id.time)
        private val qualityText: TextView = v.findViewById(R.id.holder_size)
        private val thumbnail: ImageView = v.findViewById(R.id.screen)
        private val downloadButton: ImageButton = v.findViewById(R.id.action1)
        private val itemButton: ImageButton = v.findViewById(R.id.action2)
        private val moreButton: ImageButton = v.findViewById(R.id.menuButton)
        private val divider: View = v.findViewById(R.id.divider)

        fun getTitle(): TextView {
            return titleText
        }

        fun getSubtitle(): TextView {
            return subtitleText
        }

        fun getTime(): TextView {
            return timeText
        }

        fun getQuality(): TextView {
            return qualityText
        }

        fun getThumbnail(): ImageView {
            return thumbnail
        }

        fun getDownloadButton(): ImageButton {
            return downloadButton
        }

        fun getItemButton(): ImageButton {
            return itemButton
        }

        fun getMoreButton(): ImageButton {
            return moreButton
        }

        fun getDivider(): View {
            return divider
        }
    }
}

/*
 * Shows favorite videos in a RecyclerView with two row layouts: a plain row, and a download row
 * for videos whose status is loading, paused or failed. getItemViewType picks the layout from each
 * VKVideo's status, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills
 * the shared fields through ViewHolderBase plus the controls of each layout. Holders attach click
 * listeners once; the companion handlers find the tapped video by adapter position and pass it to
 * the optional OnPositionListener or to Utils.handleVideoAction.
 */
package com.mad.videovk.fragment.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.listeners.OnPositionListener
import com.mad.videovk.util.UiUtils
import com.mad.videovk.util.Utils
import com.mad.videovk.R
import java.util.Locale

class FavoriteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every element must be a VKVideo, since every read casts to it and anything else throws
     * ClassCastException; callers that change the list must notify the adapter themselves.
     */
    var items = ArrayList<Any>()
    private val mp4ViewType = 0
    private val loadViewType = 1
    /**
     * When null, the handlers skip the listener call, so those taps have no listener effect.
     */
    var listener: OnPositionListener? = null
    /**
     * Starts at 0 and is converted from 3 dp on the first bind, the first point where a Context is
     * available from a holder.
     */
    private var cornerRadius = 0

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val video = items[position] as VKVideo
        // Running, paused and failed downloads use the download layout
        return if (video.status == StatusLoader.LOADING || video.status == StatusLoader.PAUSE || video.status == StatusLoader.ERROR) {
            loadViewType
        } else mp4ViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        if (cornerRadius == 0) {
            cornerRadius = Utils.dpToPx(context, 3f)
        }
        val video = items[position] as VKVideo
        if (holder is ViewHolderMp4Load) {
            // Progress under 0.1 counts as not started: 0.05 gives a spinning bar and the
            // preparation text, while 42.5 gives a determinate bar at 42 (toInt truncates) and the
            // formatted progress text.
            holder.progressBar.isIndeterminate = video.progress < 0.1f
            if (video.progress < 0.1f) {
                // Set as well, so a stopped row never keeps a recycled row's progress.
                holder.progressBar.progress = video.progress.toInt()
                holder.statusView.text = context.getString(R.string.preparation_download)
            } else {
                holder.progressBar.progress = video.progress.toInt()
                // Locale.US keeps the same number separators whatever the device locale is.
                holder.statusView.text = String.format(Locale.US, context.getString(R.string.progress_description), video.progress)
            }
            holder.sizeView.text = Utils.formatQuality(context, video.quality)
            UiUtils.applyStatusTint(holder.progressBar, video.status)
            // Status also picks the button icon and the speed text: loading shows a pause icon
            // with the current speed, any other status shows a play icon.
            when (video.status) {
                StatusLoader.LOADING -> {
                    holder.retryButton.setImageResource(R.drawable.ic_pause_black_24dp)
                    holder.speedView.text = String.format(context.getString(R.string.download_speed), video.getSpeed())
                }
                StatusLoader.PAUSE -> {
                    // Overrides the indeterminate flag set above, so a download paused at 0.05
                    // shows a still, empty bar with the preparation text instead of a spinner.
                    holder.progressBar.isIndeterminate = false
                    holder.retryButton.setImageResource(R.drawable.ic_play_arrow_black_24dp)
                    holder.speedView.text = context.getString(R.string.start)
                }
                else -> {
                    // Reached for ERROR, the only other status that getItemViewType sends to this
                    // layout.
                    holder.progressBar.isIndeterminate = false
                    holder.retryButton.setImageResource(R.drawable.ic_play_arrow_black_24dp)
                    holder.speedView.text = context.getString(R.string.retry)
                }
            }
        } else if (holder is ViewHolderMp4) {
            // Only a finished download gets the play icon; every other status in the plain layout
            // gets the other icon.
            if (video.status == StatusLoader.SUCCESS) {
                holder.downloadButton.setImageResource(R.drawable.ic_play)
            } else {
                holder.downloadButton.setImageResource(R.drawable.ic_vertical)
            }
        }
        // Both holder classes extend ViewHolderBase, so this cast holds for every holder this
        // adapter creates and smart-casts holder for the shared fields below.
        holder as ViewHolderBase
        holder.titleView.text = video.title
        // TextUtils.isEmpty treats null as empty, so a missing description hides the view too.
        holder.descriptionView.visibility = if (TextUtils.isEmpty(video.description)) View.GONE else View.VISIBLE
        holder.descriptionView.text = video.description
        holder.timeView.text = Utils.formatDuration(video.duration)
        val thumbnailUrl = Utils.getThumbnailUrl(video)
        // Glide.with(view) ties the load to the view, and into replaces any earlier request on a
        // recycled view, so an old thumbnail cannot land in the new row; the placeholder shows
        // until the image arrives.
        Glide.with(holder.thumbnailView)
            .load(thumbnailUrl)
            .placeholder(R.drawable.camera_b_370)
            .centerCrop()
            .into(holder.thumbnailView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: ViewHolderBase
        if (viewType == mp4ViewType) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.video_item, parent, false)
            viewHolder = ViewHolderMp4(v)
        } else if (viewType == loadViewType) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.video_item_dl, parent, false)
            viewHolder = ViewHolderMp4Load(v)
        } else {
            throw RuntimeException()
        }
        return viewHolder
    }

    /**
     * Holds the views that both layouts share and wires their menu and info taps; it is open so
     * both layout holders can extend it.
     */
    open inner class ViewHolderBase(v: View) : RecyclerView.ViewHolder(v) {
        val titleView: TextView = v.findViewById(R.id.title)
        val descriptionView: TextView = v.findViewById(R.id.description)
        val timeView: TextView = v.findViewById(R.id.time)
        val thumbnailView: ImageView = v.findViewById(R.id.screen)
        private val infoView: View = v.findViewById(R.id.moreDescription)
        private val menuButton: ImageButton = v.findViewById(R.id.menuButton)

        /**
         * Listeners are attached once per holder, not per bind; the handlers read the position
         * when tapped, so a recycled holder acts on the video it shows now.
         */
        init {
            menuButton.setOnClickListener { onMenuClick(this@ViewHolderBase, this@FavoriteAdapter, it) }
            infoView.setOnClickListener { onInfoClick(this@ViewHolderBase, this@FavoriteAdapter, it) }
        }
    }

    inner class ViewHolderMp4(v: View) : ViewHolderBase(v) {
        val downloadButton: ImageButton = v.findViewById(R.id.downloadButton)
        private val favoriteButton: ImageButton = v.findViewById(R.id.like)

        init {
            downloadButton.setOnClickListener { onDownloadClick(this@FavoriteAdapter, this@ViewHolderMp4, it) }
            favoriteButton.setOnClickListener { onFavoriteClick(this@FavoriteAdapter, this@ViewHolderMp4, it) }
        }
    }

    inner class ViewHolderMp4Load(v: View) : ViewHolderBase(v) {
        val progressBar: ProgressBar = v.findViewById(R.id.progressBar)
        val statusView: TextView = v.findViewById(R.id.statusText)
        val speedView: TextView = v.findViewById(R.id.speed)
        val sizeView: TextView = v.findViewById(R.id.size)
        val retryButton: ImageButton = v.findViewById(R.id.buttonStart)
        /**
         * The view with id downloadButton in the download layout; here a tap goes to
         * onCancelClick, which calls onRemove.
         */
        private val cancelButton: ImageButton = v.findViewById(R.id.downloadButton)

        init {
            cancelButton.setOnClickListener { onCancelClick(this@ViewHolderMp4Load, this@FavoriteAdapter, it) }
            retryButton.setOnClickListener { onRetryClick(this@ViewHolderMp4Load, this@FavoriteAdapter, it) }
        }
    }

    companion object {
        private fun onCancelClick(holder: ViewHolderMp4Load, adapter: FavoriteAdapter, v: View) {
            // adapterPosition is read at tap time, so a row that moved since binding still maps to
            // its current item.
            val index = holder.adapterPosition
            val video = adapter.items[index] as VKVideo
            if (adapter.listener != null) adapter.listener!!.onRemove(video)
        }

        private fun onRetryClick(holder: ViewHolderMp4Load, adapter: FavoriteAdapter, v: View) {
            val index = holder.adapterPosition
            val video = adapter.items[index] as VKVideo
            // The same button shows a pause icon while loading and a play icon when paused or
            // failed, and each tap goes to onToggleDownload.
            if (adapter.listener != null) adapter.listener!!.onToggleDownload(video)
        }

        private fun onMenuClick(
            holder: ViewHolderBase, adapter: FavoriteAdapter, v: View
        ) {
            val position = holder.adapterPosition
            val video = adapter.items[position] as VKVideo
            if (adapter.listener != null) adapter.listener!!.onMore(video)
        }

        private fun onInfoClick(
            holder: ViewHolderBase, adapter: FavoriteAdapter, v: View
        ) {
            val position = holder.adapterPosition
            val video = adapter.items[position] as VKVideo
            // Shows the title and full description in a dialog with one close button; this works
            // with no listener set.
            MaterialDialog(v.context)
                .show {
                    title(text = video.title)
                    message(text = video.description)
                    negativeButton(R.string.close)
                }
        }

        private fun onDownloadClick(
            adapter: FavoriteAdapter,
            holder: ViewHolderMp4,
            v: View
        ) {
            val position = holder.adapterPosition
            val video = adapter.items[position] as VKVideo
            // The lambda forwards the video that Utils.handleVideoAction hands it to onSave; when
            // that callback runs is decided by handleVideoAction.
            Utils.handleVideoAction(v.context, video) {
                if (adapter.listener != null) adapter.listener!!.onSave(it)
            }
        }

        private fun onFavoriteClick(
            adapter: FavoriteAdapter,
            holder: ViewHolderMp4,
            v: View
        ) {
            val position = holder.adapterPosition
            val video = adapter.items[position] as VKVideo
            // Same flow as onDownloadClick, but the callback reaches onPlay.
            Utils.handleVideoAction(v.context, video) {
                if (adapter.listener != null) adapter.listener!!.onPlay(it)
            }
        }
    }
}

/*
 * Binds a fixed list of queued VKVideo downloads to rows showing title, description, duration,
 * quality, progress and a status text, with a thumbnail loaded by Glide. onBindViewHolder first
 * derives the progress bar state from the video's progress, then lets its status set the toggle
 * icon, the status text and the bar mode. The row buttons pass remove, download toggle and menu
 * actions to the OnPositionListener given through setListener, and tapping the overlay plays the
 * video. The listener can be set at any time, because each tap reads the field when it happens.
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
import com.bumptech.glide.Glide
import com.mad.videovk.R
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.listeners.OnPositionListener
import com.mad.videovk.util.UiUtils
import com.mad.videovk.util.Utils
import com.mad.videovk.util.VideoPlayerHelper
import java.util.Locale

class InQueueAdapter(private val videos: List<VKVideo>) : RecyclerView.Adapter<InQueueAdapter.ViewHolder>() {
    /**
     * Null until setListener is called, and while it is null taps on the three buttons do nothing.
     */
    private var listener: OnPositionListener? = null
    private var density = 0f

    fun setListener(listener: OnPositionListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        // 0f marks the density as not yet read, so it is fetched from the display metrics on the
        // first bind only.
        if (density == 0f) {
            density = context.resources.displayMetrics.density
        }
        val video = videos[position]
        holder.titleText.text = video.title
        // Both branches are set because holders are reused, so a row without a description never
        // keeps a visible description view from an earlier row.
        if (TextUtils.isEmpty(video.description)) {
            holder.descriptionText.visibility = View.GONE
        } else {
            holder.descriptionText.visibility = View.VISIBLE
        }
        holder.descriptionText.text = video.description
        holder.durationText.text = Utils.formatDuration(video.duration)
        holder.qualityText.text = Utils.formatQuality(context, video.quality)
        // The float progress is truncated for the bar, so 42.9 shows as 42.
        holder.progressBar.progress = video.progress.toInt()
        var progressText = String.format(Locale.US, context.getString(R.string.load_size), video.progress)
        holder.progressText.text = progressText
        // Below 0.1 the download counts as not started: the bar spins and the percent text is
        // replaced by the waiting message, so progress 0.05 gives a spinning bar. PAUSE and the
        // error branch below turn the spinner off again, while LOADING and SUCCESS keep the mode
        // set here.
        holder.progressBar.isIndeterminate = video.progress < 0.1f
        if (video.progress < 0.1f) {
            holder.progressText.text = context.getString(R.string.mes_progress_waiting)
        } else {
            holder.progressBar.progress = video.progress.toInt()
            progressText = String.format(Locale.US, context.getString(R.string.load_size), video.progress)
            holder.progressText.text = progressText
        }
        // Listeners are reassigned on every bind, so a recycled holder acts on the video it now
        // shows, which each lambda captures here.
        holder.primaryButton.setOnClickListener { view ->
            listener?.onRemove(video)
        }
        holder.secondaryButton.setOnClickListener { view ->
            listener?.onToggleDownload(video)
        }
        holder.tertiaryButton.setOnClickListener { view ->
            listener?.onMore(video)
        }
        holder.overlayView.setOnClickListener { view -> VideoPlayerHelper.playVideo(context, video) }
        UiUtils.applyStatusTint(holder.progressBar, video.status)

        // Any status other than PAUSE, LOADING or SUCCESS is shown as a download error with a
        // start icon.
        when (video.status) {
            StatusLoader.PAUSE -> {
                holder.progressBar.isIndeterminate = false
                holder.secondaryButton.setImageResource(R.drawable.ic_start)
                holder.stateText.text = context.getString(R.string.mes_pause)
            }

            StatusLoader.LOADING -> {
                holder.secondaryButton.setImageResource(R.drawable.ic_pause)
                // The speed is formatted with the default locale, while the percent text above
                // uses Locale.US.
                val speed = String.format(context.getString(R.string.mes_progress_loading), video.getSpeed())
                holder.stateText.text = speed
            }

            StatusLoader.SUCCESS -> {
                // A null bitmap clears the toggle icon once the download has succeeded.
                holder.secondaryButton.setImageBitmap(null)
                holder.stateText.text = context.getString(R.string.mes_download_success)
            }

            else -> {
                holder.progressBar.isIndeterminate = false
                holder.secondaryButton.setImageResource(R.drawable.ic_start)
                holder.stateText.text = context.getString(R.string.mes_download_error)
            }
        }
        Glide.with(holder.thumbnail)
            .load(video.imageUrl)
            .placeholder(R.drawable.placeholder)
            .centerCrop()
            .into(holder.thumbnail)
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_view_video_mp4_loading, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.title)
        val descriptionText: TextView = itemView.findViewById(R.id.subtitle)
        val durationText: TextView = itemView.findViewById(R.id.time)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        val progressText: TextView = itemView.findViewById(R.id.holder_percent_text)
        val stateText: TextView = itemView.findViewById(R.id.holder_status_text)
        val primaryButton: ImageButton = itemView.findViewById(R.id.action2)
        val secondaryButton: ImageButton = itemView.findViewById(R.id.action3)
        val tertiaryButton: ImageButton = itemView.findViewById(R.id.menuButton)
        val qualityText: TextView = itemView.findViewById(R.id.holder_size)
        val thumbnail: ImageView = itemView.findViewById(R.id.screen)
        val overlayView: View = itemView.findViewById(R.id.divider)

    }
}

/*
 * Shows wall posts as cards. Each card has a header (avatar, name, date and optional text) and a
 * container that is rebuilt on every bind with one row per attached video. A row uses one of two
 * layouts, chosen by download status: a progress layout with cancel and pause/resume buttons for
 * loading, paused or failed videos, or a plain layout with play-or-download and an alternate
 * action. Clicks are reported as the post position and video index to the OnWallPositionListener
 * set through setPositionListener. Without a listener, nothing is reported.
 */
package com.mad.videovk.fragment.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.mad.videovk.R
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.api.wall.WallObject
import com.mad.videovk.fragment.interfaces.OnWallPositionListener
import com.mad.videovk.util.UiUtils
import com.mad.videovk.util.Utils
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import java.util.Locale

class WallNewsAdapter(private val walls: ArrayList<WallObject>, private val onClickWall: (WallObject) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Optional receiver for per-video clicks. Every handler checks it for null before calling it.
     */
    private var positionListener: OnWallPositionListener? = null
    /**
     * Created lazily on the first bind and reused to inflate the video rows.
     */
    private var inflater: LayoutInflater? = null

    override fun getItemCount(): Int = walls.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        if (inflater == null) {
            inflater = LayoutInflater.from(context)
        }
        // The cast always holds because onCreateViewHolder only creates this ViewHolder type.
        val vh = holder as ViewHolder
        val wallObject = walls[position]
        Glide.with(vh.icon)
                .load(wallObject.photo)
                .placeholder(R.color.placeholder_background)
                .centerCrop().into(vh.icon)
        vh.title.text = wallObject.name
        vh.date.text = wallObject.date
        if (TextUtils.isEmpty(wallObject.description)) vh.description.visibility = View.GONE else {
            vh.description.visibility = View.VISIBLE
            vh.description.text = wallObject.description
        }
        // A recycled holder still holds the rows of the post it showed before. Without clearing
        // them, rows would pile up across binds.
        vh.videoContainer.removeAllViews()
        // j is captured by this row's click lambdas as its index within the post.
        for (j in 0 until wallObject.videos.size) {
            val video = wallObject.videos[j]
            val holderView: View
            // Any status other than LOADING, PAUSE or ERROR falls through to the plain row layout.
            if (video.status == StatusLoader.LOADING || video.status == StatusLoader.PAUSE || video.status == StatusLoader.ERROR) {
                // Download in progress, paused or failed: show progress and controls
                holderView = inflater!!.inflate(R.layout.item_wall_video_loading, vh.videoContainer, false)
                val loadingTitle = holderView.findViewById<TextView>(R.id.holder_percent_text)
                val loadingDescription = holderView.findViewById<TextView>(R.id.holder_status_text)
                val progressBar = holderView.findViewById<ProgressBar>(R.id.progressBar)
                val quality = holderView.findViewById<TextView>(R.id.holder_size)
                val cancel = holderView.findViewById<ImageButton>(R.id.action2)
                val retry = holderView.findViewById<ImageButton>(R.id.action3)
                // Progress below 0.1 counts as not started. For example, 0.05 shows an
                // indeterminate bar and the waiting text, while 42.7 sets the bar to 42 (toInt
                // truncates) and formats 42.7 with Locale.US.
                progressBar.isIndeterminate = video.progress < 0.1f
                if (video.progress < 0.1f) loadingTitle.text = context.getString(R.string.mes_progress_waiting)
                else {
                    progressBar.progress = video.progress.toInt()
                    loadingTitle.text = String.format(Locale.US, context.getString(R.string.load_size), video.progress)
                }
                quality.text = Utils.formatQuality(context, video.quality)
                // Both buttons capture the bind-time position and j, not the holder's current
                // adapter position.
                cancel.setOnClickListener { onLoadingClick(this, position, j, video, it) }
                retry.setOnClickListener { onRetryClick(this, position, j, video, it) }
                UiUtils.applyStatusTint(progressBar, video.status)
                // LOADING shows a pause icon and the speed. PAUSE and ERROR show a start icon and
                // turn indeterminate off again, so a bar set indeterminate above for tiny progress
                // becomes determinate.
                if (video.status == StatusLoader.LOADING) {
                    retry.setImageResource(R.drawable.ic_pause)
                    loadingDescription.text = String.format(context.getString(R.string.mes_progress_loading), video.getSpeed())
                } else if (video.status == StatusLoader.PAUSE) {
                    progressBar.isIndeterminate = false
                    retry.setImageResource(R.drawable.ic_start)
                    loadingDescription.text = context.getString(R.string.mes_pause)
                } else {
                    progressBar.isIndeterminate = false
                    retry.setImageResource(R.drawable.ic_start)
                    loadingDescription.text = context.getString(R.string.mes_download_error)
                }
            } else {
                holderView = inflater!!.inflate(R.layout.item_wall_video, vh.videoContainer, false)
                val action = holderView.findViewById<ImageButton>(R.id.action2)
                val alt = holderView.findViewById<ImageButton>(R.id.action1)
                // Only SUCCESS gets a play icon. Every other status here gets a download icon.
                if (video.status == StatusLoader.SUCCESS) action.setImageResource(R.drawable.ic_play) else action.setImageResource(R.drawable.ic_download)
                action.setOnClickListener { onVideoActionClick(context, video, wallObject, this, position, it) }
                alt.setOnClickListener { handleVideoAlternateAction(context, video, wallObject, this, position, it) }
            }
            // These lookups run on either row layout, so both layouts must contain these ids.
            val title = holderView.findViewById<TextView>(R.id.title)
            val description = holderView.findViewById<TextView>(R.id.description)
            val duration = holderView.findViewById<TextView>(R.id.time)
            val thumb = holderView.findViewById<ImageView>(R.id.screen)
            val options = holderView.findViewById<View>(R.id.divider)
            holderView.findViewById<View>(R.id.menuButton).setOnClickListener { onItemClick(this, position, j, video, it) }
            title.text = video.title
            description.visibility = if (TextUtils.isEmpty(video.description)) View.GONE else View.VISIBLE
            description.text = video.description
            duration.text = Utils.formatDuration(video.duration)
            // The view with id divider opens the info dialog, not the menu.
            options.setOnClickListener { showVideoInfoDialog(context, video, it) }
            // Glide is tied to the thumbnail view, so the load follows that view's lifecycle.
            Glide.with(thumb).load(Utils.getThumbnailUrl(video)).placeholder(R.drawable.placeholder).centerCrop().into(thumb)
            vh.videoContainer.addView(holderView)
        }
    }

    /**
     * Every item uses the same card layout, and viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_view_wall, parent, false))

    fun setPositionListener(listener: OnWallPositionListener?) {
        positionListener = listener
    }

    private fun onVideoActionClick(context: Context, video: VKVideo, owner: WallObject,
                                   adapter: WallNewsAdapter, position: Int, view: View) = handleVideoAction(context, video, owner, adapter, position, view)

    /**
     * The video index is found again with indexOf when the callback fires, so it reflects the
     * video's current place in the post. If no equal video is left in the list, it is -1.
     */
    private fun handleVideoAction(context: Context, video: VKVideo, owner: WallObject, adapter: WallNewsAdapter, position: Int, view: View) {
        Utils.handleVideoAction(context, video) {
            val videoPosition = owner.videos.indexOf(video)
            if (adapter.positionListener != null) adapter.positionListener!!.onVideoSave(position, videoPosition, it)
        }
    }

    /**
     * Runs the same Utils.handleVideoAction as the main action, but reports onVideoPlay instead of
     * onVideoSave.
     */
    private fun handleVideoAlternateAction(context: Context, video: VKVideo, owner: WallObject, adapter: WallNewsAdapter, position: Int, view: View) {
        Utils.handleVideoAction(context, video) {
            val videoPosition = owner.videos.indexOf(video)
            if (adapter.positionListener != null) adapter.positionListener!!.onVideoPlay(position, videoPosition, it)
        }
    }

    /**
     * The cancel button on the progress row reports its post position and video index.
     */
    private fun onLoadingClick(adapter: WallNewsAdapter, groupPosition: Int, position: Int, video: VKVideo, view: View) {
        if (adapter.positionListener != null) adapter.positionListener!!.onVideoCancel(groupPosition, position, video)
    }

    /**
     * The pause/resume button on the progress row. Whether that pauses or resumes is left to the
     * listener.
     */
    private fun onRetryClick(adapter: WallNewsAdapter, groupPosition: Int, position: Int, video: VKVideo, view: View) {
        if (adapter.positionListener != null) adapter.positionListener!!.onVideoToggleDownload(groupPosition, position, video)
    }

    /**
     * The menu button on either row layout reports onVideoLongPress, even though it is a plain
     * click.
     */
    private fun onItemClick(adapter: WallNewsAdapter, groupPosition: Int, position: Int, video: VKVideo, view: View) {
        if (adapter.positionListener != null) adapter.positionListener!!.onVideoLongPress(groupPosition, position, video)
    }

    /**
     * Shows only the video's title and description, with a single OK button.
     */
    private fun showVideoInfoDialog(context: Context, video: VKVideo, view: View) {
        MaterialDialog(context)
                .title(text = video.title)
                .message(text = video.description)
                .positiveButton(R.string.ok)
                .show()
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val icon = v.findViewById<CircleImageView>(R.id.icon)
        val title = v.findViewById<TextView>(R.id.title)
        val date = v.findViewById<TextView>(R.id.date)
        val description = v.findViewById<TextView>(R.id.description)
        val videoContainer = v.findViewById<LinearLayout>(R.id.video_container)
        /**
         * Card clicks open the whole post, separately from the per-video buttons inside it.
         */
        private val card = v.findViewById<LinearLayout>(R.id.card)

        init {
            // Reads the post at click time through adapterPosition, so it matches the card's
            // current place in walls.
            card.setOnClickListener { onClickWall(walls[adapterPosition]) }
        }
    }
}

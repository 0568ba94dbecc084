/*
 * Binds a list of VKVideo rows to three card layouts chosen per row: a plain video card, a
 * download-progress card and an album card. getItemViewType picks the layout from the row's status
 * and type, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. The
 * two video holders share title, subtitle, duration, thumbnail, menu and share bindings through
 * ViewHolderBase. Clicks go to the OnPositionListener given by setListener; until one is set,
 * listener clicks do nothing. The adapter only reads the list, so any change to it must be
 * followed by a RecyclerView notify call.
 */
package com.mad.videovk.fragment.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.extractor.metadata.emsg.svn.hLRGwJtJ
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.listeners.OnPositionListener
import com.mad.videovk.util.UiUtils
import com.mad.videovk.util.Utils
import com.mad.videovk.R
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale

class CatalogDetailAdapter(private val videos: List<VKVideo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var density = 0f

    private var listener: OnPositionListener? = null
    /**
     * View type ids, which must match between getItemViewType and onCreateViewHolder; any other
     * value makes onCreateViewHolder throw.
     */
    private val mp4ViewType = 0
    private val loadViewType = 1
    private val albumViewType = 2

    // Palette used to tint album avatars
    private val albumColors = arrayOf(
        "#ef5350", "#f06292", "#ab47bc", "#7e57c2",
        "#3f51b5", hLRGwJtJ.PCyasrJw, "#00bcd4", "#26a69a",
        "#4caf50", "#ffc107", "#ff7043", "#8d6e63"
    )

    override fun getItemCount(): Int {
        return videos.size
    }

    /**
     * Download state wins over row type: a row that is LOADING, PAUSE or ERROR gets the progress
     * card even when its type is album. Other rows are albums only when type equals "album"
     * exactly, and everything else, including SUCCESS, uses the plain video card.
     */
    override fun getItemViewType(position: Int): Int {
        val video = videos[position]
        val status = video.status

        return when {
            status == StatusLoader.LOADING || status == StatusLoader.PAUSE || status == StatusLoader.ERROR -> loadViewType
            video.type == "album" -> albumViewType
            else -> mp4ViewType
        }
    }

    /**
     * Recomputes the view type from the row instead of reading it from the holder, so the casts
     * below rely on the list not having changed since this holder was created for the position.
     * Click listeners are set again on every bind because holders are recycled and each lambda
     * captures this row's video.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context

        if (density == 0f) {
            density = context.resources.displayMetrics.density
        }
        val video = videos[position]

        val type = getItemViewType(position)
        if (type == mp4ViewType) {
            val holderMp4 = holder as ViewHolderMp4

            // Both buttons pass this row's video to Utils.handleVideoAction; only the callback
            // differs, sending its result to onSave or onPlay.
            holderMp4.getSecondaryButton().setOnClickListener { Utils.handleVideoAction(context, video) { listener?.onSave(it) } }
            holderMp4.getPrimaryButton().setOnClickListener { Utils.handleVideoAction(context, video) { listener?.onPlay(it) } }

            // The secondary icon shows play once the download has succeeded, and download for any
            // other status that reaches this card.
            if (video.status == StatusLoader.SUCCESS) {
                holderMp4.getSecondaryButton().setImageResource(R.drawable.ic_play)
            } else {
                holderMp4.getSecondaryButton().setImageResource(R.drawable.ic_download)
            }
        } else if (type == albumViewType) {
            val holderAlbum = holder as ViewHolderAlbum
            holderAlbum.getTitle().text = video.title
            // Avatar tint cycles through the palette by adapter position, so the same colour
            // repeats every twelve rows; e.g. position 14 gives 14 % 12 = 2, the third colour.
            holderAlbum.getAvatar().setColorFilter(
                Color.parseColor(albumColors[holder.getAdapterPosition() % albumColors.size])
            )
            // The icon shows the first character of the title, uppercased in the device locale; an
            // empty title clears it so a recycled row does not keep an older letter.
            if (video.title.isNotEmpty()) {
                holderAlbum.getIconText().text = video.title.substring(0, 1).uppercase(Locale.getDefault())
            } else {
                holderAlbum.getIconText().text = ""
            }
            holder.itemView.setOnClickListener { listener?.onPlay(video) }
        } else if (type == loadViewType) {
            val holderLoad = holder as ViewHolderMp4Load
            // Progress under 0.1 counts as not started, so the bar spins instead of showing a
            // value. E.g. 0.05 spins with the waiting text, while 42.7 sets the bar to 42 (toInt
            // truncates) and passes 42.7 to the load_size format.
            holderLoad.getProgressBar().isIndeterminate = video.progress < 0.1f

            if (video.progress < 0.1f) {
                // Set as well, so a stopped row never keeps a recycled row's progress.
                holderLoad.getProgressBar().setProgress(video.progress.toInt())
                holderLoad.getPercentText().text = context.getString(R.string.mes_progress_waiting)
            } else {
                holderLoad.getProgressBar().setProgress(video.progress.toInt())
                // Locale.US keeps the decimal separator the same whatever the device locale.
                holderLoad.getPercentText().text = String.format(
                    Locale.US,
                    context.getString(R.string.load_size),
                    video.progress
                )
            }

            val label = video.quality
            holderLoad.getSizeText().text = Utils.formatQuality(context, label)

            // The listener callbacks carry row-specific meaning here: delete goes to onRemove and
            // the control button goes to onToggleDownload.
            holderLoad.getDeleteButton().setOnClickListener { listener?.onRemove(video) }
            holderLoad.getControlButton().setOnClickListener { listener?.onToggleDownload(video) }

            UiUtils.applyStatusTint(holderLoad.getProgressBar(), video.status)

            // Only LOADING keeps the indeterminate choice made above. PAUSE and the remaining
            // status routed here, ERROR, force a determinate bar, so a paused row at 0.05 shows an
            // empty bar rather than a spinner.
            when (video.status) {
                StatusLoader.LOADING -> {
                    holderLoad.getControlButton().setImageResource(R.drawable.ic_pause)
                    // The speed from video.getSpeed is formatted into mes_progress_loading in the
                    // device locale, since no Locale is passed here.
                    holderLoad.getStatusText().text = String.format(
                        context.getString(R.string.mes_progress_loading),
                        video.getSpeed()
                    )
                }
                StatusLoader.PAUSE -> {
                    holderLoad.getProgressBar().isIndeterminate = false
                    holderLoad.getControlButton().setImageResource(R.drawable.ic_start)
                    holderLoad.getStatusText().text = context.getString(R.string.mes_pause)
                }
                else -> {
                    holderLoad.getProgressBar().isIndeterminate = false
                    holderLoad.getControlButton().setImageResource(R.drawable.ic_start)
                    holderLoad.getStatusText().text = context.getString(R.string.mes_download_error)
                }
            }
        }

        // Album holders do not extend ViewHolderBase, so returning here avoids a
        // ClassCastException on the cast below; both video holders fall through to the shared
        // bindings.
        if (type == albumViewType) return

        val baseHolder = holder as ViewHolderBase
        baseHolder.getTitle().text = video.title
        // Hidden when the description is null or empty and shown otherwise; setting both ways
        // resets recycled rows.
        baseHolder.getSubtitle().visibility = if (TextUtils.isEmpty(video.description)) View.GONE else View.VISIBLE
        baseHolder.getSubtitle().text = video.description
        baseHolder.getDuration().text = Utils.formatDuration(video.duration)

        baseHolder.getMenuButton().setOnClickListener { listener?.onMore(video) }
        // Tapping the divider shares the video rather than opening it.
        baseHolder.getDivider().setOnClickListener { Utils.shareVideo(context, video) }

        // Glide bound to the thumbnail view drops any earlier request into that view, so a
        // recycled row does not receive the previous row's image. The placeholder shows while
        // loading, and image_error shows if the load fails.
        Glide.with(baseHolder.getThumbnail())
            .load(Utils.getThumbnailUrl(video))
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.image_error)
            .centerCrop()
            .into(baseHolder.getThumbnail())
    }

    /**
     * Inflates without attaching to the parent, as RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == mp4ViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.card_view_video_info, parent, false)
            return ViewHolderMp4(view)
        } else if (viewType == loadViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.card_view_video_mp4_loading, parent, false)
            return ViewHolderMp4Load(view)
        } else if (viewType == albumViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.card_view_album, parent, false)
            return ViewHolderAlbum(view)
        }

        // Reached for any view type other than the three ids above.
        throw RuntimeException()
    }

    /**
     * Replacing or clearing the listener also affects rows bound earlier, because their lambdas
     * read this field at click time rather than capturing its value.
     */
    internal fun setListener(listener: OnPositionListener?) {
        this.listener = listener
    }

    /**
     * Looks up the shared views once per holder. Both card_view_video_info and
     * card_view_video_mp4_loading must contain all six ids, since a missing one fails the non-null
     * property check when the holder is built.
     */
    open class ViewHolderBase(v: View) : RecyclerView.ViewHolder(v) {
        private val titleText: TextView = v.findViewById(R.id.title)
        private val subtitleText: TextView = v.findViewById(R.id.subtitle)
        private val durationText: TextView = v.findViewById(R.id.time)
        private val thumbnail: ImageView = v.findViewById(R.id.screen)
        private val menuButton: ImageButton = v.findViewById(R.id.menuButton)
        private val divider: View = v.findViewById(R.id.divider)

        open fun getTitle(): TextView {
            return titleText
        }

        open fun getSubtitle(): TextView {
            return subtitleText
        }

        fun getDuration(): TextView {
            return durationText
        }

        fun getThumbnail(): ImageView {
            return thumbnail
        }

        fun getMenuButton(): ImageButton {
            return menuButton
        }

        fun getDivider(): View {
            return divider
        }
    }


    /**
     * Adds the two action buttons of the plain video card; here action2 is the secondary
     * play/download button.
     */
    class ViewHolderMp4(view: View): ViewHolderBase(view) {
        private val primaryButton: ImageButton = view.findViewById(R.id.action1)
        private val secondaryButton: ImageButton = view.findViewById(R.id.action2)

        fun getPrimaryButton(): ImageButton {
            return primaryButton
        }

        fun getSecondaryButton(): ImageButton {
            return secondaryButton
        }
    }

    /**
     * Adds the download controls. In this layout action2 is the delete button and action3 the
     * pause/resume control, so the same id means a different button than in ViewHolderMp4.
     */
    class ViewHolderMp4Load(v: View): ViewHolderBase(v) {
        private val percentText: TextView = v.findViewById(R.id.holder_percent_text)
        private val statusText: TextView = v.findViewById(R.id.holder_status_text)
        private val deleteButton: ImageButton = v.findViewById(R.id.action2)
        private val controlButton: ImageButton = v.findViewById(R.id.action3)
        private val progressBar: ProgressBar = v.findViewById(R.id.progressBar)
        private val sizeText: TextView = v.findViewById(R.id.holder_size)

        fun getDeleteButton(): ImageButton {
            return deleteButton
        }
        fun getControlButton(): ImageButton {
            return controlButton
        }
        fun getProgressBar(): ProgressBar {
            return progressBar
        }
        fun getSizeText(): TextView {
            return sizeText
        }
        fun getStatusText(): TextView {
            return statusText
        }
        fun getPercentText(): TextView {
            return percentText
        }
    }

    /**
     * Standalone holder for album cards, not a ViewHolderBase, which is why binding stops before
     * the shared video fields.
     */
    class ViewHolderAlbum(v: View) : RecyclerView.ViewHolder(v) {
        private val titleText: TextView = v.findViewById(R.id.title)
        private val iconText: TextView = v.findViewById(R.id.icon)
        private val avatar: CircleImageView = v.findViewById(R.id.avatar)

        fun getTitle(): TextView {
            return titleText
        }

        fun getIconText(): TextView {
            return iconText
        }

        fun getAvatar(): CircleImageView {
            return avatar
        }
    }
}

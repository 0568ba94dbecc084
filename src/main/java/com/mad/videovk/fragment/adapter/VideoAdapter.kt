/*
 * Feeds a RecyclerView from a list of VKVideo items and picks one of six card layouts for each
 * item from its id, download status, restriction and file kind. getItemViewType maps each item to
 * a CardType code, onCreateViewHolder turns that code back into a layout and its holder class, and
 * onBindViewHolder fills the holder and wires its buttons. Most taps are passed to
 * positionListener along with the row's video. Promo cards instead remove themselves from the list
 * and notify the view. A changed status only gets a new layout once the adapter is notified of
 * that item.
 */
package com.mad.videovk.fragment.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.mad.videovk.R
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.listeners.OnPositionListener
import com.mad.videovk.util.AnalyticUtils
import com.mad.videovk.util.PreferenceManagerUtils
import com.mad.videovk.util.UiUtils
import com.mad.videovk.util.Utils
import com.mad.videovk.util.VideoPlayerHelper
import java.util.Locale

/**
 * The list is held as given, not copied, so the removals made by promo taps also shrink the
 * caller's list.
 */
class VideoAdapter(
    private val videos: ArrayList<VKVideo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Properties
    internal var positionListener: OnPositionListener? = null
    /**
     * Screen density, read lazily by the first onBindViewHolder call; 0f marks it as not read yet.
     */
    private var density = 0f

    /**
     * The order of the checks decides the type. Promo ids -1 and -2 win first, then a loading,
     * paused or failed download, then a restriction, then the file check. For example, a
     * restricted video with status LOADING gets MP4_LOADING, not RESTRICTION, and a plain video
     * whose files fail Utils.isMp4 gets EXTERNAL.
     */
    override fun getItemViewType(position: Int): Int {
        val video = videos[position]
        return if (video.id == -1) {
            CardType.PROMO_INSANE.type
        } else if (video.id == -2) {
            CardType.PROMO_STACK.type
        } else {
            if (video.status == StatusLoader.LOADING
                || video.status == StatusLoader.PAUSE || video.status == StatusLoader.ERROR
            ) {
                CardType.MP4_LOADING.type
            } else {
                if (video.restriction != null) CardType.RESTRICTION.type else if (Utils.isMp4(video.files)) CardType.MP4.type else CardType.EXTERNAL.type
            }
        }
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    /**
     * These ints are the view type codes that RecyclerView stores. They must stay distinct,
     * because findByType returns the first match.
     */
    private enum class CardType(val type: Int) {
        MP4(0x000), MP4_LOADING(0x001), EXTERNAL(0x002), PROMO_INSANE(
            0x003
        ),
        PROMO_STACK(0x004), RESTRICTION(0x005);

        companion object {
            /**
             * Scans all values in turn. An unknown code gives null, which both onCreateViewHolder
             * and onBindViewHolder turn into a RuntimeException.
             */
            fun findByType(type: Int): CardType? {
                for (t in values()) {
                    if (t.type == type) {
                        return t
                    }
                }
                return null
            }
        }

    }

    /**
     * Each type inflates its own layout without attaching it to parent. The two promo types share
     * ViewHolderPromo and differ only in layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (CardType.findByType(viewType)) {
            CardType.PROMO_INSANE -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.card_promo, parent, false)
                ViewHolderPromo(view)
            }
            CardType.PROMO_STACK -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.card_promo_stack, parent, false)
                ViewHolderPromo(view)
            }
            CardType.MP4 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.card_video_mp4, parent, false)
                ViewHolderMp4(view)
            }
            CardType.MP4_LOADING -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_video_progress, parent, false)
                ViewHolderMp4Loading(view)
            }
            CardType.EXTERNAL -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_video_promo, parent, false)
                ViewHolderExternal(view)
            }
            CardType.RESTRICTION -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.card_restriction, parent, false)
                ViewHolderRestriction(view)
            }
            else -> throw RuntimeException()
        }
    }

    /**
     * Runs again each time a holder is reused, so every listener, icon and visibility is set anew.
     * The click lambdas capture this bind's video object, not its position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context

        // Dynamic dimens
        if (density == 0f) {
            density = context.resources.displayMetrics.density
        }
        val video = videos[position]
        // The holder's own type picks the branch, so each branch's cast expects the holder class
        // created for that type even when the download service has just changed the status.
        when (CardType.findByType(holder.itemViewType)) {
            CardType.PROMO_INSANE -> {
                // Both promo buttons remove the card and call the dismiss preference. They differ
                // only in opening the target first and in the boolean passed to logPromo. The card
                // is found by the holder's position at the tap, as an earlier removal shifts it.
                val viewHolderPromo = holder as ViewHolderPromo
                viewHolderPromo.dismissButton.setOnClickListener { view ->
                    videos.removeAt(viewHolderPromo.adapterPosition)
                    notifyItemRemoved(viewHolderPromo.adapterPosition)
                    AnalyticUtils.trackPromo(AnalyticUtils.Promo.INSANE, false)
                    PreferenceManagerUtils.dismissPromoInsane(context)
                }
                viewHolderPromo.acceptButton.setOnClickListener { view ->
                    Utils.openInsane(context)
                    videos.removeAt(viewHolderPromo.adapterPosition)
                    notifyItemRemoved(viewHolderPromo.adapterPosition)
                    AnalyticUtils.trackPromo(AnalyticUtils.Promo.INSANE, true)
                    PreferenceManagerUtils.dismissPromoInsane(context)
                }
            }
            // Mirrors the INSANE branch, using the STACK tracking value, its own opener and its
            // own dismiss preference.
            CardType.PROMO_STACK -> {
                val viewHolderPromo = holder as ViewHolderPromo
                viewHolderPromo.dismissButton.setOnClickListener { view ->
                    videos.removeAt(viewHolderPromo.adapterPosition)
                    notifyItemRemoved(viewHolderPromo.adapterPosition)
                    AnalyticUtils.trackPromo(AnalyticUtils.Promo.STACK, false)
                    PreferenceManagerUtils.dismissPromoStack(context)
                }
                viewHolderPromo.acceptButton.setOnClickListener { view ->
                    Utils.openStack(context)
                    videos.removeAt(viewHolderPromo.adapterPosition)
                    notifyItemRemoved(viewHolderPromo.adapterPosition)
                    AnalyticUtils.trackPromo(AnalyticUtils.Promo.STACK, true)
                    PreferenceManagerUtils.dismissPromoStack(context)
                }
            }
            CardType.MP4 -> {
                val viewHolderMp4 = holder as ViewHolderMp4
                // Download passes the video to onSave whatever its status; only the icon set below
                // changes.
                viewHolderMp4.downloadButton.setOnClickListener { view ->
                    positionListener?.onSave(
                        video
                    )
                }
                viewHolderMp4.removeButton.setOnClickListener { view ->
                    positionListener?.onPlay(
                        video
                    )
                }
                // A finished download shows the play icon on the same button; any other status
                // shows the download icon.
                if (video.status == StatusLoader.SUCCESS) {
                    viewHolderMp4.downloadButton.setImageResource(R.drawable.ic_play)
                } else {
                    viewHolderMp4.downloadButton.setImageResource(R.drawable.ic_download)
                }
            }
            CardType.MP4_LOADING -> {
                val viewHolderMp4Loading = holder as ViewHolderMp4Loading
                // Progress under 0.1 counts as not started, so the bar spins and the text reads
                // waiting. The PAUSE and error branches below turn indeterminate off again. For
                // example, progress 0.05 while paused gives a still bar with the waiting text and
                // the pause message.
                viewHolderMp4Loading.progressBar.isIndeterminate = video.progress < 0.1f
                if (video.progress < 0.1f) {
                    // Set as well, so a stopped row never keeps a recycled row's progress.
                    viewHolderMp4Loading.progressBar.progress = video.progress.toInt()
                    viewHolderMp4Loading.progressText.text = context.getString(R.string.mes_progress_waiting)
                } else {
                    // The bar gets the float truncated, so 42.7 becomes 42. The text formats the
                    // float itself with Locale.US, so its number formatting does not follow the
                    // device locale.
                    viewHolderMp4Loading.progressBar.progress = video.progress.toInt()
                    viewHolderMp4Loading.progressText.text =
                        java.lang.String.format(Locale.US, context.getString(R.string.load_size), video.progress)
                }
                viewHolderMp4Loading.sizeText.text = Utils.formatQuality(context, video.quality)
                // Cancel hands the video to onRemove. The retry button goes to onToggleDownload,
                // and its icon below shows pause while loading and start otherwise.
                viewHolderMp4Loading.cancelButton.setOnClickListener { view ->
                    positionListener?.onRemove(
                        video
                    )
                }
                viewHolderMp4Loading.retryButton.setOnClickListener { view ->
                    positionListener?.onToggleDownload(
                        video
                    )
                }
                // Applied on every bind, so a recycled bar always gets the tint for this row's
                // status.
                UiUtils.applyStatusTint(viewHolderMp4Loading.progressBar, video.status)
                when (video.status) {
                    StatusLoader.LOADING -> {
                        viewHolderMp4Loading.retryButton.setImageResource(R.drawable.ic_pause)
                        // Only LOADING keeps the indeterminate state set above. The speed goes
                        // through String.format with the default locale, unlike the progress text.
                        viewHolderMp4Loading.statusText.text = String.format(
                            context.getString(R.string.mes_progress_loading), video.speed
                        )
                    }
                    StatusLoader.PAUSE -> {
                        viewHolderMp4Loading.progressBar.isIndeterminate = false
                        viewHolderMp4Loading.retryButton.setImageResource(R.drawable.ic_start)
                        viewHolderMp4Loading.statusText.text = context.getString(R.string.mes_pause)
                    }
                    else -> {
                        viewHolderMp4Loading.progressBar.isIndeterminate = false
                        viewHolderMp4Loading.retryButton.setImageResource(R.drawable.ic_start)
                        viewHolderMp4Loading.statusText.text = context.getString(R.string.mes_download_error)
                    }
                }
            }
            CardType.EXTERNAL -> {
                val viewHolderExternal = holder as ViewHolderExternal
                // The source label is hidden when platform is null or empty; its text is set
                // either way.
                viewHolderExternal.sourceText.visibility =
                    if (video.platform.isNullOrEmpty()) View.GONE else View.VISIBLE
                viewHolderExternal.sourceText.text = video.platform
                viewHolderExternal.primaryButton.setOnClickListener { view ->
                    positionListener?.onPlay(
                        video
                    )
                }
                // Shows the fixed help dialog instead of forwarding the video.
                viewHolderExternal.actionButton.setOnClickListener { view ->
                    showExternalDialog(context, view)
                }
            }
            CardType.RESTRICTION -> {
                // Restriction cards do not extend ViewHolderBase. This branch therefore takes the
                // title and text from the restriction rather than the video, and loads the
                // thumbnail itself.
                val viewHolderRestriction = holder as ViewHolderRestriction
                viewHolderRestriction.title.text = video.restriction?.title
                viewHolderRestriction.subtitle.visibility =
                    if (TextUtils.isEmpty(video.restriction?.text)) View.GONE else View.VISIBLE
                viewHolderRestriction.subtitle.text = video.restriction?.text
                Glide.with(viewHolderRestriction.thumbnail)
                    .load(Utils.getThumbnailUrl(video)).placeholder(R.drawable.placeholder)
                    .centerCrop()
                    .into(viewHolderRestriction.thumbnail)
            }
            else -> throw RuntimeException()
        }
        // Only the MP4, MP4_LOADING and EXTERNAL holders extend ViewHolderBase; promo and
        // restriction holders skip this shared part. It runs after the type branch, so those three
        // get both their own fields and these common ones.
        if (holder is ViewHolderBase) {
            holder.title.text = video.title
            holder.subtitle.visibility =
                if (TextUtils.isEmpty(video.description)) View.GONE else View.VISIBLE
            holder.subtitle.text = video.description
            holder.time.text = Utils.formatDuration(video.duration)
            // The menu forwards the video to onMore for every regular card type.
            holder.menuButton.setOnClickListener { view ->
                positionListener?.onMore(
                    video
                )
            }
            // The play overlay starts playback directly through VideoPlayerHelper, unlike the
            // buttons that go through positionListener.
            holder.playButton.setOnClickListener { view -> VideoPlayerHelper.playVideo(context, video) }
            // Glide shows the placeholder until the load ends. Loading into the view replaces any
            // earlier request on a recycled thumbnail.
            Glide.with(holder.thumbnail)
                .load(Utils.getThumbnailUrl(video)).placeholder(R.drawable.placeholder)
                .centerCrop()
                .into(holder.thumbnail)
        }
    }

    /**
     * Builds and shows a MaterialDialog with a fixed title, message and one positive button, with
     * no callbacks attached.
     */
    private fun showExternalDialog(context: Context, v: View?) {
        MaterialDialog(context)
            .title(R.string.dialog_help_title)
            .message(R.string.dialog_help_message_1)
            .positiveButton(R.string.dialog_help_message_2)
            .show()
    }

    /**
     * Looks up the views shared by every regular video card once, at creation. Every layout used
     * with its subclasses must contain these ids.
     */
    open class ViewHolderBase(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView
        val subtitle: TextView
        val time: TextView
        val thumbnail: ImageView
        val menuButton: ImageButton
        val playButton: View

        init {
            title = view.findViewById(R.id.title)
            subtitle = view.findViewById(R.id.description)
            time = view.findViewById(R.id.time)
            thumbnail = view.findViewById(R.id.screen)
            menuButton = view.findViewById(R.id.more)
            playButton = view.findViewById(R.id.play_button)
        }
    }

    /**
     * The remove id is wired to onPlay and the download id to onSave or, in effect, play,
     * depending on the bound status.
     */
    private class ViewHolderMp4(view: View) : ViewHolderBase(view) {
        val removeButton: ImageButton
        val downloadButton: ImageButton

        init {
            removeButton = view.findViewById(R.id.remove)
            downloadButton = view.findViewById(R.id.download)
        }
    }

    /**
     * cancelButton is read from the download id and retryButton from the pause id in
     * card_video_progress.
     */
    private class ViewHolderMp4Loading(view: View) : ViewHolderBase(view) {
        val progressText: TextView
        val statusText: TextView
        val sizeText: TextView
        val cancelButton: ImageButton
        val retryButton: ImageButton
        val progressBar: ProgressBar

        init {
            progressText = view.findViewById(R.id.progress_text)
            statusText = view.findViewById(R.id.status_text)
            cancelButton = view.findViewById(R.id.download)
            retryButton = view.findViewById(R.id.pause)
            progressBar = view.findViewById(R.id.progressBar)
            sizeText = view.findViewById(R.id.size_text)
        }
    }

    /**
     * primaryButton and actionButton reuse the remove and download ids. Primary forwards to
     * onPlay; action opens the help dialog.
     */
    private class ViewHolderExternal(view: View) : ViewHolderBase(view) {
        val primaryButton: ImageButton
        val actionButton: ImageButton
        val sourceText: TextView

        init {
            primaryButton = view.findViewById(R.id.remove)
            actionButton = view.findViewById(R.id.download)
            sourceText = view.findViewById(R.id.source)
        }
    }

    /**
     * Has only a title, description and thumbnail, with no time, menu or play controls, so the
     * shared bind step skips it.
     */
    private class ViewHolderRestriction(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView
        val subtitle: TextView
        val thumbnail: ImageView

        init {
            title = view.findViewById(R.id.title)
            subtitle = view.findViewById(R.id.description)
            thumbnail = view.findViewById(R.id.screen)
        }
    }

    /**
     * Used by both promo layouts, which must each provide the request_dismiss and request_accept
     * ids.
     */
    private class ViewHolderPromo(view: View) : RecyclerView.ViewHolder(view) {
        val dismissButton: ImageButton
        val acceptButton: Button

        init {
            dismissButton = view.findViewById(R.id.request_dismiss)
            acceptButton = view.findViewById(R.id.request_accept)
        }
    }
}

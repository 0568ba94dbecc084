/*
 * Shows a list of catalogs in a RecyclerView, where each row has a title, an optional "more"
 * button and a vertical container that is cleared and refilled with one child view per video on
 * every bind. Videos in LOADING, PAUSE or ERROR state get a progress layout with cancel and
 * pause/resume buttons. Albums get a title-only layout, and any other video gets a layout with add
 * and save buttons. Every click goes through a companion function to the optional
 * OnCatalogPositionListener, passing the catalog's position and the video's index inside that
 * catalog. onCreateViewHolder must run before onBindViewHolder, because it stores the inflater the
 * bind step uses for child views.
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
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.mad.videovk.R
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.catalog.CatalogObject
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.fragment.interfaces.OnCatalogPositionListener
import com.mad.videovk.util.UiUtils
import com.mad.videovk.util.Utils
import java.util.Locale

/**
 * The list is star-projected, so elements are only typed when they are cast during binding.
 */
class CatalogAdapter(private val catalogs: ArrayList<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This stays null until the first holder is created, so the !! inflations in onBindViewHolder
     * depend on RecyclerView creating a holder before it binds one.
     */
    private var inflater: LayoutInflater? = null

    /**
     * When this is null, every click handler below does nothing.
     */
    private var positionListener: OnCatalogPositionListener? = null

    fun setPositionListener(listener: OnCatalogPositionListener?) {
        positionListener = listener
    }

    override fun getItemCount(): Int {
        return catalogs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        val catalogViewHolder = holder as ViewHolder
        // Every element of catalogs must be a CatalogObject; anything else throws ClassCastException
        // here.
        val catalog = catalogs[position] as CatalogObject
        // The more button is shown only when catalog.next is non-empty; both null and "" hide it.
        catalogViewHolder.button.visibility = if (TextUtils.isEmpty(catalog.next)) View.GONE else View.VISIBLE
        catalogViewHolder.title.text = catalog.name
        catalogViewHolder.button.setOnClickListener { view: View? -> onCatalogClick(this, catalog, view) }
        // A recycled holder still holds the previous catalog's children, and without this the
        // videos would pile up across binds.
        catalogViewHolder.container.removeAllViews()
        // index is the video's position inside catalog.videos and is sent to the listener together
        // with the catalog's adapter position.
        for ((index, item) in catalog.videos.withIndex()) {
            var view: View

            when (item.status) {
                StatusLoader.LOADING, StatusLoader.PAUSE, StatusLoader.ERROR -> {
                    view = inflater!!.inflate(R.layout.video_item_progress, catalogViewHolder.container, false)
                    val description = view.findViewById<TextView>(R.id.progress_description)
                    val status = view.findViewById<TextView>(R.id.status)
                    val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
                    val quality = view.findViewById<TextView>(R.id.quality)
                    val cancel = view.findViewById<ImageButton>(R.id.wall_action)
                    val resume = view.findViewById<ImageButton>(R.id.resume)

                    // Progress below 0.1 counts as not started and shows the waiting text. For
                    // example, 0.05 shows waiting, while 42.7 sets the bar to 42 (toInt truncates)
                    // and formats 42.7 into the text.
                    progressBar.isIndeterminate = item.progress < 0.1f
                    if (item.progress < 0.1f) {
                        description.text = context.getString(R.string.video_waiting)
                    } else {
                        progressBar.progress = item.progress.toInt()
                        // Locale.US keeps the decimal separator a dot whatever the device locale
                        // is.
                        description.text = String.format(Locale.US, context.getString(R.string.video_loading), item.progress)
                    }
                    quality.text = Utils.formatQuality(context, item.quality)
                    // The view with id wall_action cancels the download in this layout, but adds
                    // the video to the wall in item_video.
                    cancel.setOnClickListener { v: View? -> onPrimaryVideoClick(this, position, index, item, v) }
                    resume.setOnClickListener { v: View? -> onSecondaryVideoClick(this, position, index, item, v) }
                    UiUtils.applyStatusTint(progressBar, item.status)

                    // The resume icon shows the action a tap will take: pause while loading, play
                    // when paused or failed. PAUSE and ERROR override the indeterminate flag set
                    // above, so only LOADING can keep spinning when progress is below 0.1.
                    when (item.status) {
                        StatusLoader.LOADING -> {
                            resume.setImageResource(R.drawable.ic_pause_black_24dp)
                            status.text = String.format(context.getString(R.string.video_load_speed), item.speed)
                        }
                        StatusLoader.PAUSE -> {
                            progressBar.isIndeterminate = false
                            resume.setImageResource(R.drawable.ic_play_arrow_24dp)
                            status.text = context.getString(R.string.video_paused)
                        }
                        else -> {
                            progressBar.isIndeterminate = false
                            resume.setImageResource(R.drawable.ic_play_arrow_24dp)
                            status.text = context.getString(R.string.video_error_short)
                        }
                    }
                }
                else -> {
                    // Albums get item_title and no action buttons, and any other status outside
                    // the three above gets item_video.
                    if ("album" == item.type) {
                        view = inflater!!.inflate(R.layout.item_title, catalogViewHolder.container, false)
                    } else {
                        view = inflater!!.inflate(R.layout.item_video, catalogViewHolder.container, false)
                        val wallVideoAction = view.findViewById<ImageButton>(R.id.wall_action)
                        val save = view.findViewById<ImageButton>(R.id.save)
                        // SUCCESS shows a check, and every other status shows a plus.
                        if (item.status == StatusLoader.SUCCESS) {
                            wallVideoAction.setImageResource(R.drawable.ic_check_black_24dp)
                        } else {
                            wallVideoAction.setImageResource(R.drawable.ic_add_black_24dp)
                        }
                        wallVideoAction.setOnClickListener { v: View? -> onAddVideoClick(context, item, catalog, this, position, v) }
                        save.setOnClickListener { v: View? -> onSaveVideoClick(context, item, catalog, this, position, v) }
                    }
                }
            }
            // These ids are looked up in whichever layout was inflated, so title, description,
            // screen and info_btn must exist in all three layouts or the non-null calls below
            // throw.
            val title = view.findViewById<TextView>(R.id.title)
            val description = view.findViewById<TextView>(R.id.description)
            val time = view.findViewById<TextView>(R.id.time)
            val screenView = view.findViewById<ImageView>(R.id.screen)
            val infoBtn = view.findViewById<View>(R.id.info_btn)
            infoBtn.setOnClickListener { v: View -> showVideoInfoDialog(context, item, v) }
            Glide.with(screenView).load(Utils.getThumbnailUrl(item)).placeholder(R.drawable.ic_photo_black_24dp).error(R.drawable.ic_broken_image_24dp).centerCrop().into(screenView)
            catalogViewHolder.container.addView(view)
            title.text = item.title
            // A null or empty description hides the field.
            description.visibility = if (TextUtils.isEmpty(item.description)) View.GONE else View.VISIBLE
            description.text = item.description

            // Albums stop here and get no duration and no menu listener.
            if ("album" == item.type) continue

            time.text = Utils.formatDuration(item.duration)
            val menu = view.findViewById<View>(R.id.menu)
            // The holder is passed instead of position, so the callback reads
            // holder.adapterPosition at click time, which reflects moves since binding. The other
            // handlers use the position captured at bind time.
            menu.setOnClickListener { v: View? -> onVideoMenuClick(this, holder, index, item, v) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wall, parent, false)
        // The inflater is cached from the parent's context so onBindViewHolder can inflate child
        // views.
        inflater = LayoutInflater.from(parent.context)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This looks up id menu in the row layout, and each video layout also looks up its own
         * menu view under the same id.
         */
        val button: Button = itemView.findViewById(R.id.menu)
        val title: TextView = itemView.findViewById(R.id.title)
        val container: LinearLayout = itemView.findViewById(R.id.container)
    }

    companion object {
        private fun onCatalogClick(adapter: CatalogAdapter, item: CatalogObject, view: View?) {
            val listener = adapter.positionListener
            listener?.onCatalogItemSelected(item)
        }

        private fun onPrimaryVideoClick(adapter: CatalogAdapter, position: Int, index: Int, currentLoad: VKVideo, v: View?) {
            val listener = adapter.positionListener
            listener?.onVideoCancel(position, index, currentLoad)
        }

        private fun onSecondaryVideoClick(adapter: CatalogAdapter, position: Int, index: Int, currentLoad: VKVideo, v: View?) {
            val listener = adapter.positionListener
            listener?.onVideoToggleDownload(position, index, currentLoad)
        }

        /**
         * The index is recomputed with indexOf when the callback runs. It is -1 if the video has
         * left catalog.videos since binding, and with duplicates it is the first element equal to
         * the video.
         */
        private fun onAddVideoClick(context: Context, currentSuccess: VKVideo, catalog: CatalogObject, adapter: CatalogAdapter, position: Int, v: View?) {
            Utils.handleVideoAction(context, currentSuccess) {
                val index = catalog.videos.indexOf(currentSuccess)
                val listener = adapter.positionListener
                listener?.onVideoSave(position, index, it)
            }
        }

        /**
         * This follows the same flow as onAddVideoClick but ends in onVideoPlay instead of
         * onVideoSave.
         */
        private fun onSaveVideoClick(context: Context, currentSuccess: VKVideo, catalog: CatalogObject, adapter: CatalogAdapter, position: Int, v: View?) {
            Utils.handleVideoAction(context, currentSuccess) {
                val index = catalog.videos.indexOf(currentSuccess)
                val listener = adapter.positionListener
                listener?.onVideoPlay(position, index, it)
            }
        }

        /**
         * A null description is shown as an empty message.
         */
        private fun showVideoInfoDialog(context: Context, item: VKVideo, v: View) {
            MaterialDialog(context)
                    .title(text = item.title)
                    .message(text = item.description ?: "")
                    .positiveButton(R.string.dialog_ok)
                    .show()
        }

        /**
         * adapterPosition is RecyclerView.NO_POSITION (-1) when the holder has no current adapter
         * position, and that value is passed to the listener unchanged.
         */
        private fun onVideoMenuClick(adapter: CatalogAdapter, holder: RecyclerView.ViewHolder, index: Int, item: VKVideo, v: View?) {
            val listener = adapter.positionListener
            listener?.onVideoLongPress(holder.adapterPosition, index, item)
        }
    }
}

/*
 * Shows video albums as cards. Each card gets the album title, a pluralized video count, a cover
 * tinted from a fixed palette chosen by list position, and the title's first letter as an initial.
 * Tapping a card hands that album to onClickAlbum.
 */
package com.mad.videovk.fragment.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mad.videovk.api.albums.VKAlbum
import com.mad.videovk.R
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale

class VideoAlbumsAdapter(private val videoAlbums: List<VKAlbum>,
                         private val onClickAlbum: (VKAlbum) -> Unit) :
        RecyclerView.Adapter<VideoAlbumsAdapter.ViewHolder>() {
    /**
     * Twelve tint colors used in a cycle, so albums twelve positions apart share a color.
     */
    private val albumColors = arrayOf("#ef5350", "#f06292", "#ab47bc", "#7e57c2", "#3f51b5",
            "#2196f3", "#00bcd4", "#26a69a", "#4caf50", "#ffc107", "#ff7043", "#8d6e63")

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads the holder's adapter position instead of the position parameter, so the palette
        // index below uses that same value.
        val album = videoAlbums[holder.adapterPosition]
        holder.title.text = album.title
        // album.count both picks the plural form and fills the number placeholder.
        holder.count.text = holder.count.context.resources.getQuantityString(R.plurals.album_videos, album.count, album.count)
        // The palette index wraps with modulo; position 13 gives 13 % 12 = 1, so the tint is
        // "#f06292".
        holder.cover.setColorFilter(Color.parseColor(albumColors[holder.adapterPosition % albumColors.size]))
        // An empty title would fail on substring(0, 1), so the initial is cleared in that case.
        if (album.title.isNotEmpty()) holder.initial.text = album.title.substring(0, 1).uppercase(Locale.getDefault()) else holder.initial.text = ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_view_album, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = videoAlbums.size

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val title = v.findViewById<TextView>(R.id.title)
        val count = v.findViewById<TextView>(R.id.description)
        val initial = v.findViewById<TextView>(R.id.icon)
        val cover = v.findViewById<CircleImageView>(R.id.avatar)

        init {
            // Looks up the album at click time through adapterPosition, so it matches the row's
            // current place in the list.
            itemView.setOnClickListener { onClickAlbum(videoAlbums[adapterPosition]) }
        }
    }
}

/*
 * Shows a picked media name as text in a RecyclerView row. create inflates the row from its
 * layout, and bindData writes the name, replacing whatever a recycled row showed before.
 */
package fr.jaldalia.appliloup.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R

class MediaPickViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(mediaPick: String) {
        itemView.findViewById<TextView>(R.id.mediaName).text = mediaPick
    }

    companion object {
        fun create(
            parent: ViewGroup
        ): MediaPickViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.viewholder_media_pick, parent, false)
            return MediaPickViewHolder(view)
        }
    }
}

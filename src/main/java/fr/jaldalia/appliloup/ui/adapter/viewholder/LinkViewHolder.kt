/*
 * Shows a link string in a RecyclerView row and shortens long ones so the text length stays
 * bounded. create inflates the row and bindData sets its text.
 */
package fr.jaldalia.appliloup.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R

class LinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(link: String) {
        // A link over 64 characters keeps its first 64, with a leading space and "..." added, so
        // 100 characters become 68. A link of exactly 64 is shown unchanged.
        if(link.length > 64) {
            itemView.findViewById<TextView>(R.id.textLink).text = " ${link.substring(0, 64)}..."
        } else {
            itemView.findViewById<TextView>(R.id.textLink).text = link
        }
    }

    companion object {
        fun create(
            parent: ViewGroup
        ): LinkViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.viewholder_links, parent, false)
            return LinkViewHolder(view)
        }
    }
}

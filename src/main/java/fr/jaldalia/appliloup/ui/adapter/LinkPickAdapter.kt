/*
 * Lists chosen link strings in the same row view holder that the media picker uses. A tap on a
 * row's remove icon is reported to the listener with that link. submitList replaces the list and
 * redraws every row, so a link leaves the display only after a new list is submitted.
 */
package fr.jaldalia.appliloup.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.ui.adapter.viewholder.MediaPickViewHolder
import fr.jaldalia.appliloup.ui.fragment.RemoveListener

class LinkPickAdapter(private val removeListener: RemoveListener) : RecyclerView.Adapter<MediaPickViewHolder>() {
    private var linkList: List<String> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaPickViewHolder {
        return MediaPickViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return linkList.size
    }

    override fun onBindViewHolder(holder: MediaPickViewHolder, position: Int) {
        val link = linkList[position]
        holder.bindData(link)
        // Only the remove icon responds, not the whole row. If the same link appears twice, both
        // rows pass the same string, so the listener cannot tell them apart by value.
        holder.itemView.findViewById<ImageView>(R.id.removeMedia).setOnClickListener {
            removeListener.onRemoveLinkClick(link)
        }
    }

    fun submitList(links: List<String>) {
        linkList = links
        notifyDataSetChanged()
    }
}

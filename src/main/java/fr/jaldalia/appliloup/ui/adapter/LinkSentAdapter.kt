/*
 * Lists URL strings and hands the tapped one to the WebLink callback to open. submitList replaces
 * the list and redraws every row.
 */
package fr.jaldalia.appliloup.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.ui.adapter.viewholder.LinkViewHolder
import fr.jaldalia.appliloup.ui.fragment.WebLink

class LinkSentAdapter(private val webLink: WebLink) : RecyclerView.Adapter<LinkViewHolder>() {
    private var links = emptyList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkViewHolder {
        return LinkViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: LinkViewHolder, position: Int) {
        // The string gets no check here, so any entry in the list, even an empty one, is passed as
        // it is to openWebLink when tapped.
        val url = links[position]
        holder.bindData(url)
        holder.itemView.setOnClickListener {
            webLink.openWebLink(url)
        }
    }

    override fun getItemCount(): Int {
        return links.size
    }

    fun submitList(links: List<String>) {
        this.links = links
        notifyDataSetChanged()
    }
}

/*
 * Lists picture strings in a RecyclerView. Each row passes its string to
 * ReportPictureViewHolder.setData, and a tap passes the same string to
 * PicturesHandler.showPicture. submitList replaces the list and rebinds all rows.
 */
package fr.jaldalia.appliloup.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import fr.jaldalia.appliloup.handler.PicturesHandler
import fr.jaldalia.appliloup.ui.adapter.viewholder.ReportPictureViewHolder

class ReportMediaAdapter(private val picturesHandler : PicturesHandler) : RecyclerView.Adapter<ReportPictureViewHolder>() {

    private var pictures: List<String> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportPictureViewHolder {
        return ReportPictureViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return pictures.size
    }

    override fun onBindViewHolder(holder: ReportPictureViewHolder, position: Int) {
        holder.setData(pictures[position])
        holder.itemView.setOnClickListener {
            // The lambda captures only position and reads pictures when the tap happens, so it
            // looks up the list that is current at that moment.
            picturesHandler.showPicture(pictures[position])
        }
    }

    fun submitList(pictures: List<String>) {
        this.pictures = pictures
        notifyDataSetChanged()
    }

}

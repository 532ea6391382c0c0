/*
 * Shows ShapeFolder items in MarkerInfoViewHolder rows, and a tap on a row passes that ShapeFolder
 * to ReportsDetailHandler.navigateToDetail. The list starts empty, and submitList replaces it
 * whole and rebinds every row.
 */
package fr.jaldalia.appliloup.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import fr.jaldalia.appliloup.data.model.ShapeFolder
import fr.jaldalia.appliloup.handler.ReportsDetailHandler
import fr.jaldalia.appliloup.ui.adapter.viewholder.MarkerInfoViewHolder

class ShapesInfoAdapter(val reportsDetailHandler: ReportsDetailHandler): RecyclerView.Adapter<MarkerInfoViewHolder>() {

    private var shapes: List<ShapeFolder> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarkerInfoViewHolder {
        return MarkerInfoViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return shapes.size
    }

    override fun onBindViewHolder(holder: MarkerInfoViewHolder, position: Int) {
        val shapeFolder = shapes[position]
        holder.bindData(shapeFolder)
        holder.itemView.setOnClickListener {
            // Calls the navigateToDetail form that takes a ShapeFolder, while MyReportsAdapter
            // passes a Report and a Boolean.
            reportsDetailHandler.navigateToDetail(shapeFolder)
        }
    }

    fun submitList(list: List<ShapeFolder>) {
        shapes = list
        notifyDataSetChanged()
    }
}

/*
 * Displays a filter name as a plain text row in a RecyclerView list. create inflates the row, and
 * bindData writes the string into its TextView each time the row is reused.
 */
package fr.jaldalia.appliloup.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.R

class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(item: String) {
        itemView.findViewById<TextView>(R.id.filterName).text = item
    }

    companion object {
        fun create(
            parent: ViewGroup
        ): FilterViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.viewholder_filter, parent, false)
            return FilterViewHolder(view)
        }
    }
}

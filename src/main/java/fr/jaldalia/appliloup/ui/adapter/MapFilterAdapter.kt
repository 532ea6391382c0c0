/*
 * Lists filter labels and passes the tapped label to the click listener. submitList swaps in the
 * new list and redraws every row. getFiltersItem lets a caller read back the labels currently
 * shown.
 */
package fr.jaldalia.appliloup.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fr.jaldalia.appliloup.ui.adapter.viewholder.FilterViewHolder
import fr.jaldalia.appliloup.ui.fragment.FilterItemClickListener

class MapFilterAdapter(private val filterItemClickListener: FilterItemClickListener) : RecyclerView.Adapter<FilterViewHolder>() {
    private var filterItems: List<String> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = filterItems[position]
        holder.bindData(item)
        holder.itemView.setOnClickListener {
            filterItemClickListener.onItemClick(item)
        }
    }

    override fun getItemCount(): Int {
        return filterItems.size
    }

    fun submitList(items: List<String>) {
        filterItems = items
        notifyDataSetChanged()
    }

    /**
     * Returns the held list itself, not a copy. It is the list last given to submitList, or an
     * empty list before the first call.
     */
    fun getFiltersItem(): List<String> {
        return filterItems
    }
}

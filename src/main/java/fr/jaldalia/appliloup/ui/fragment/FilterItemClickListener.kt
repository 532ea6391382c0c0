package fr.jaldalia.appliloup.ui.fragment

/**
 * FilterItemClickListener registers click events on an item.
 */
interface FilterItemClickListener {

    /**
     * onItemClick is called when a item is clicked.
     * @param item is the item that is clicked.
     */
    fun onItemClick(item: String)
}

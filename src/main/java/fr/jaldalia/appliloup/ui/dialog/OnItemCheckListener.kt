package fr.jaldalia.appliloup.ui.dialog

/**
 * Both callbacks take the tag of the row that was ticked or unticked.
 */
interface OnItemCheckListener {
    fun addItemChecked(observation: String)
    fun removeItemChecked(observation: String)
}

package fr.jaldalia.appliloup.ui.dialog

/**
 * Both callbacks take a nullable value, so implementations must handle null.
 */
interface OnItemCheckListener {
    fun addItemChecked(observation: String?)
    fun removeItemChecked(observation: String?)
}

package fr.jaldalia.appliloup.ui.activity

/**
 * The enabled flag decides which color the back icon gets.
 */
interface BarIconHandler {
    /**
     * This function will handle the color of the back icon
     * in the bar toolbar
     */
    fun setBackIconColor(enabled: Boolean)
}

/*
 * Declares a callback that opens a web address given as a string.
 */
package fr.jaldalia.appliloup.ui.fragment

interface WebLink {
    fun openWebLink(url: String)
}

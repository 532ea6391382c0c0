/*
 * Two removal callbacks, each receiving the media or link as a String.
 */
package fr.jaldalia.appliloup.ui.fragment

interface RemoveListener {
    fun onRemoveMediaClick(media: String)
    fun onRemoveLinkClick(link: String)
}

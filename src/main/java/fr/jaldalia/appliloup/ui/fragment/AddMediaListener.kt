package fr.jaldalia.appliloup.ui.fragment

import fr.jaldalia.appliloup.handler.dialog.BaseListener

/**
 * AddMediaListener is an interface that extends the BaseListener interface.
 * It defines the methods that will be used to add media.
 */
interface AddMediaListener : BaseListener {

    /**
     * addFromGallery is a method that will be used to add media from the gallery.
     */
    fun addFromGallery()

    /**
     * addFromPDF is a method that will be used to add media from a PDF.
     */
    fun addFromPDF()
}

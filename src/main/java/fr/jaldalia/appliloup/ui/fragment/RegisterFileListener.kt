/*
 * Adds two file-source callbacks, camera and gallery, to BaseListener.
 */
package fr.jaldalia.appliloup.ui.fragment

import fr.jaldalia.appliloup.handler.dialog.BaseListener

interface RegisterFileListener : BaseListener {
    fun addFileFromCamera()
    fun addFileFromGallery()
}

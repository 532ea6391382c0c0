/*
 * Declares one callback that receives a picture URL as a String.
 */
package fr.jaldalia.appliloup.handler

interface PicturesHandler {
    fun showPicture(pictureUrl: String)
}

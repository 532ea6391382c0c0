/*
 * A BaseListener with two no-argument selection callbacks, one for media and one for camera.
 */
package fr.jaldalia.appliloup.handler.dialog

interface ChoosePictureListener: BaseListener {

    fun selectMedia()

    fun selectCamera()

}

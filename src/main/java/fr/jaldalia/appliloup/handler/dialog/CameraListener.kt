/*
 * A BaseListener with two no-argument click callbacks, one for media and one for camera.
 */
package fr.jaldalia.appliloup.handler.dialog

interface CameraListener: BaseListener {

    fun onMediaClick()

    fun onCameraClick()

}

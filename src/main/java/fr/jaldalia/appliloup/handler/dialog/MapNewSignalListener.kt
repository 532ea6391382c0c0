/*
 * A BaseListener with two no-argument choices: signal with an address, or signal on the map.
 */
package fr.jaldalia.appliloup.handler.dialog

interface MapNewSignalListener : BaseListener {

    fun signalWithAddress()

    fun signalOnMap()

}

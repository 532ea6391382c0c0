/*
 * A BaseListener with four no-argument callbacks, one for each map display type.
 */
package fr.jaldalia.appliloup.handler.dialog

interface MapTypeListener : BaseListener {

    fun onPlan()

    fun onSatellite()

    fun onHybrid()

    fun onOSM()

}

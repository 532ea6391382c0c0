/*
 * A BaseListener with two no-argument callbacks for the validate and cancel clicks.
 */
package fr.jaldalia.appliloup.handler.dialog

interface SimpleListener : BaseListener {

    fun onValidateClick()

    fun onCancelClick()

}

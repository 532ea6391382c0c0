/*
 * Declares one no-argument callback, completeAllTheRequiredFields, with no return value.
 */
package fr.jaldalia.appliloup.handler

interface UserCallbackDialog {

    fun completeAllTheRequiredFields()

}

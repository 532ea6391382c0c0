/*
 * Adds an emailAlreadyExist callback to UserCallbackDialog.
 */
package fr.jaldalia.appliloup.ui.fragment

import fr.jaldalia.appliloup.handler.UserCallbackDialog

interface RegisterCallback : UserCallbackDialog {
    fun emailAlreadyExist()
}

package fr.jaldalia.appliloup.ui.fragment

import fr.jaldalia.appliloup.handler.UserCallbackDialog

/**
 * LoginCallback is an interface for login events.
 */
interface LoginCallback : UserCallbackDialog {
    /**
     * wrongPasswordOrEmail is a method that will be called when the email or the password is wrong.
     */
    fun wrongPasswordOrEmail()
}

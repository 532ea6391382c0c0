/*
 * Password-change dialog callback that adds a wrong-current-password notice.
 */
package fr.jaldalia.appliloup.ui.fragment

import fr.jaldalia.appliloup.handler.UserCallbackDialog

interface ModifyPasswordCallback : UserCallbackDialog{

    fun wrongCurrentPassword()
}

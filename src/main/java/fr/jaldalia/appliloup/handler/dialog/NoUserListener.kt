/*
 * A BaseListener with two no-argument callbacks, one to open login and one to dismiss.
 */
package fr.jaldalia.appliloup.handler.dialog

interface NoUserListener: BaseListener {

    fun goToLoginScreen()

    fun onOkDismiss()

}

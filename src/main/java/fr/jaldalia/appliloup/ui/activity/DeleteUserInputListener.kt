/*
 * A BaseListener whose single callback, deleteUserAccount, receives an input String.
 */
package fr.jaldalia.appliloup.ui.activity

import fr.jaldalia.appliloup.handler.dialog.BaseListener

interface DeleteUserInputListener: BaseListener {
    fun deleteUserAccount(input: String)

}

/*
 * A BaseListener with two no-argument callbacks that accept or cancel a deletion.
 */
package fr.jaldalia.appliloup.handler.dialog

interface DeleteAccountListener: BaseListener {

    fun acceptDelete()

    fun cancelDelete()
}

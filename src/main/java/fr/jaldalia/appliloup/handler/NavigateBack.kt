/*
 * Declares one callback that takes an Int action ID and returns nothing.
 */
package fr.jaldalia.appliloup.handler

interface NavigateBack {
    fun navControllerBack(actionID: Int)
}

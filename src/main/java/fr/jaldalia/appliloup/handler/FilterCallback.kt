/*
 * Declares one no-argument callback, updateMapUI, with no return value.
 */
package fr.jaldalia.appliloup.handler

interface FilterCallback {
    fun updateMapUI()
}
